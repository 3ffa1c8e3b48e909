package unnamed;

/** Whether trade accounts are logged in. */
public class AccountStateChecker {

    /** Local mode (bills computed on the device without a server): off, the server answers. */
    private static boolean localMode;

    public static boolean isLocalMode() {
        return localMode;
    }

    public static boolean isLoggedIn() {
        return AccountFactory.hasLogin();
    }

    public static boolean isLoggedIn(AccountInfo account) {
        return AccountFactory.isAccountActive(account);
    }

    /** An account that can't trade: none, or without its number. */
    public static boolean isInvalid(AccountInfo account) {
        return !AccountFactory.isValid(account);
    }
}
