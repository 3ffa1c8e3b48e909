package unnamed;

/** The login of the user's own simulated account (the gold entry's): null until it has logged in. */
public class MoniLoginManager {

    private static final MoniLoginManager INSTANCE = new MoniLoginManager();

    private MoniLoginInfo loginInfo;

    public static MoniLoginManager getInstance() {
        return INSTANCE;
    }

    public MoniLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(MoniLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
