package unnamed;

/** What a trade account offers the profit-and-loss and margin pages, and its login state. */
public final class TradeActionHelper {

    public static final TradeActionHelper INSTANCE = new TradeActionHelper();

    private TradeActionHelper() {
    }

    /** Today's deals (当日成交) are taken into the details for a standard stock account. */
    public boolean isDRCJSupported(AccountInfo account) {
        return account != null && AccountFlagUtil.isStandardAccount(account);
    }

    /** The account has logged in (AccountManager keeps its login time) and its login was not reset since. */
    public boolean isLoggedIn(AccountInfo account) {
        return account != null && account.getLoginTime() != 0;
    }

    /** Ends the account's login, so that the pages log it in again. */
    public void resetLoginState(AccountInfo account) {
        if (account != null) {
            account.reset();
        }
    }
}
