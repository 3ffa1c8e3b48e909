package unnamed;

public class LoginResultManager {
    public static unnamed.LoginResultManager getInstance() { return null; }
    public static void onCancel() { }
    public static void onOk() { }
}
