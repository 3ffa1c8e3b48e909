package unnamed;

public class LoginFlow {

    private static LoginFlow sInstance;

    public static synchronized LoginFlow getInstance() {
        if (sInstance == null) {
            sInstance = new LoginFlow();
        }
        return sInstance;
    }

    public void login(boolean flag, boolean flag1) {
    }

    public void login(boolean flag, boolean flag1, BindingCallbackManager.PageEventListener pageEventListener, int value) {
    }

    public void openBusiness(boolean flag, boolean flag1) {
    }
}
