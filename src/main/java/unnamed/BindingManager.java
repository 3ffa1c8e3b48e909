package unnamed;

public class BindingManager {

    private static BindingManager sInstance;

    public static synchronized BindingManager getInstance() {
        if (sInstance == null) {
            sInstance = new BindingManager();
        }
        return sInstance;
    }

    private static String bindTag;
    private static String defaultQsInfo;
    private static String openId;
    private static String source;

    public void bindLogin(Object arg, BindCallback bindCallback) {
    }

    public static String getBindTag() {
        return bindTag;
    }

    public <T> T getBindingInfo(String text, RzrqAccountInfo rzrqAccountInfo) {
        return null;
    }

    public static String getDefaultQsInfo() {
        return defaultQsInfo;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getSource() {
        return source;
    }

    public void gotoLogin(ActiveComponent activeComponent, boolean flag, int value, Object arg, boolean flag4) {
    }

    public void login(ActiveComponent activeComponent, boolean flag, int value, Object arg, boolean flag4) {
    }

    public void requestBindId(Object arg, BindCallback bindCallback) {
    }

    public void requestBindInfo(Object arg, BindCallback bindCallback) {
    }

    public void requestLogin(ActiveComponent activeComponent, BindingCallbackManager.PageEventListener pageEventListener, int value, int value3, int value4) {
    }

    public void showBindDialog(Object arg, BindCallback bindCallback) {
    }

    public void startLogin(ActiveComponent activeComponent, boolean flag, int value, Object arg, boolean flag4) {
    }
}
