package unnamed;

public class AccountFlagUtil {
    public static boolean hasHoldDays(AccountInfo account) {
        return false;
    }

    public static boolean isCreditAccount(AccountInfo account) {
        return false;
    }

    public static boolean isFrameSupported(AccountInfo account) {
        return false;
    }

    public static boolean isHoldDaysEnabled(AccountInfo account) {
        return false;
    }

    public static boolean isMarketAccount(AccountInfo account) {
        return false;
    }

    public static boolean isStandardAccount(AccountInfo account) {
        return false;
    }
}
