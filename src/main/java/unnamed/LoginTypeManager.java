package unnamed;

/** The way the next trading login keeps itself: 0 once, 1 kept, 3 not kept (set by the protect-password entry). */
public class LoginTypeManager {
    private static LoginTypeManager sInstance;

    public static synchronized LoginTypeManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginTypeManager();
        }
        return sInstance;
    }

    private int loginType;

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
