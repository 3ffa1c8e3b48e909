package unnamed;

public class LoginHelper {

    private static LoginHelper sInstance;

    public static synchronized LoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LoginHelper();
        }
        return sInstance;
    }

    private boolean bindGuideShown;
    private boolean fingerGuideShown;
    private boolean loginState;

    public boolean checkVersion(boolean flag) {
        return false;
    }

    public void relogin(AccountInfo account, TradeCallback tradeCallback, int value, int value3, int value4) {
    }

    public void setBindGuideShown(boolean flag) {
        this.bindGuideShown = flag;
    }

    public void setFingerGuideShown(boolean flag) {
        this.fingerGuideShown = flag;
    }

    public void setLoginState(boolean flag) {
        this.loginState = flag;
    }

    public void showLoginPage(AccountInfo account, boolean flag, int value, Object arg, boolean flag4) {
    }
}
