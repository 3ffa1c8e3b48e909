package unnamed;

public class UserInfoProvider {
    public static void clear() { }
    public static void clearUserInfo() { }
    public static unnamed.UserAccount getAccount(android.content.Context arg0) { return null; }
    public static String getCookie() { return null; }
    public static String getCookieUrl() { return null; }
    public static void syncUserInfo(android.support.v4.app.FragmentActivity arg0, Object arg1) { }
}
