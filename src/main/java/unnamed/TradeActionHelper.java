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

    /** A simulated trade account that has logged in. */
    public boolean isTradeInfoValid(MoniTradeInfo info) {
        return isLoggedIn(info);
    }

    public boolean isAccountReady(MoniTradeInfo info) {
        return isTradeInfoValid(info);
    }

    /** Makes the simulated trade account the session's current account. */
    public void selectTradeInfo(MoniTradeInfo info) {
        TradeDataManager.getInstance().setCurrentAccount(info);
    }

    public void prepareAccount(MoniTradeInfo info) {
        selectTradeInfo(info);
    }

    /** Makes the simulated account that logged in the session's simulated account. */
    public void selectLoginInfo(MoniLoginInfo info) {
        RuntimeDataManager runtime = com.evtanix.middleware.MiddlewareProxy.getmRuntimeDataManager();
        if (runtime != null && info != null) {
            runtime.setMoniAccount(info.account);
        }
    }
}
