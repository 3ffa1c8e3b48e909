package unnamed;

public class LoginManager {

    public interface Callback {
    }

    public interface Listener {
    }


    private static LoginManager sInstance;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    private LoginManager.Callback callback;
    private LoginManager.Listener listener;
    private LoginParam loginParam;
    private String pagePrefix;

    public void dismissLoginComponent() {
    }

    public void dismissProgress() {
    }

    public int getAccountIndex(PositionEntry positionEntry) {
        return 0;
    }

    public LoginInfo getLoginInfo(String text, String text1) {
        return null;
    }

    public int getLoginType(PositionEntry positionEntry) {
        return 0;
    }

    public String getPagePrefix() {
        return pagePrefix;
    }

    public void onLoginFinished() {
    }

    public void openAddAccount() {
    }

    public void prepare() {
    }

    public void reportClick(String text) {
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
    }

    public void setCallback(LoginManager.Callback callback) {
        this.callback = callback;
    }

    public void setListener(LoginManager.Listener listener) {
        this.listener = listener;
    }

    public void setLoginParam(LoginParam loginParam) {
        this.loginParam = loginParam;
    }

    public void showAccountPage() {
    }

    public void showLoginView() {
    }

    public void startLogin(int value, PositionEntry positionEntry, boolean flag) {
    }

    public void track(String text) {
    }
}
