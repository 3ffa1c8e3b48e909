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

    /**
     * The text of an account's query to a data server: host, then urlFormat filled with the
     * signed-in user's id, the account's number, its broker and its trading-server id, then
     * suffixFormat filled with args.
     */
    public static String buildRequestText(ActiveComponent account, String host, String urlFormat,
            String suffixFormat, Object... args) {
        String user = UserInfo.currentUserId();
        String url = account == null ? "" : String.format(urlFormat, user == null ? "" : user,
                nullToEmpty(account.getAccount()), nullToEmpty(account.getQsId()), nullToEmpty(account.getWtId()));
        return host + url + String.format(suffixFormat, args);
    }

    public static String buildRequestContent(ActiveComponent account, String host, String urlFormat,
            String suffixFormat, Object... args) {
        return buildRequestText(account, host, urlFormat, suffixFormat, args);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The query answer kept for the account: the answers of the data servers are not kept on the
     * device, so there is none and the pages ask anew.
     */
    public static QueryResult getQueryResult(ActiveComponent account) {
        return null;
    }

    public static boolean hasQueryFlag(ActiveComponent account) {
        return getQueryResult(account) != null;
    }

    public static boolean hasQueryRecord(ActiveComponent account) {
        return hasQueryFlag(account);
    }
}
