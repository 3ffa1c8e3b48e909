package unnamed;

public class AccountStateChecker {
    private static boolean localMode;
    private static boolean loggedIn;

    public static boolean isInvalid(AccountInfo account) {
        return false;
    }

    public static boolean isLocalMode() {
        return localMode;
    }

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static boolean isLoggedIn(AccountInfo account) {
        return false;
    }
}
