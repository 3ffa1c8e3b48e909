package unnamed;

/** What a trade account offers, by its type: types 2 and 6 are credit (margin) accounts. */
public class AccountFlagUtil {

    public static boolean isCreditAccount(AccountInfo account) {
        String type = account == null ? null : account.getAccountType();
        return "2".equals(type) || "6".equals(type);
    }

    public static boolean isStandardAccount(AccountInfo account) {
        return account != null && !isCreditAccount(account);
    }

    /** Ordinary stock accounts show the market's holdings details. */
    public static boolean isMarketAccount(AccountInfo account) {
        return isStandardAccount(account);
    }

    public static boolean isFrameSupported(AccountInfo account) {
        return isStandardAccount(account);
    }

    /** The order page shows how long a stock was held for ordinary stock accounts. */
    public static boolean hasHoldDays(AccountInfo account) {
        return isStandardAccount(account);
    }

    public static boolean isHoldDaysEnabled(AccountInfo account) {
        return SpHelper.getBoolean("sp_weituo_setting", "hold_days_" + (account == null ? "" : account.getAccount()), true);
    }
}
