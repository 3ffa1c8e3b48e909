package unnamed;

public class AccountFactory {
    private static boolean applyOnlyMode;
    private static boolean login;

    public static String create(int value) {
        return null;
    }

    public static String createAccount(int value) {
        return null;
    }

    public static String formatAccount(String text) {
        return null;
    }

    public static AccountInfo getAccount(int value) {
        return null;
    }

    public static AccountInfo getAccountInfo(int value) {
        return null;
    }

    public static boolean hasLogin() {
        return login;
    }

    public static boolean isAccountActive(AccountInfo account) {
        return false;
    }

    public static boolean isApplyOnlyMode() {
        return applyOnlyMode;
    }

    public static boolean isSameAccount(AccountInfo account, AccountInfo account1) {
        return false;
    }

    public static boolean isSpecialAccount(AccountInfo account) {
        return false;
    }

    public static boolean isValid(AccountInfo account) {
        return false;
    }

    public static boolean needRiskCheck(AccountInfo account) {
        return false;
    }
}
