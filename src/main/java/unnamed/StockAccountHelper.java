package unnamed;

/** The last trade account of the session: whether it can be logged in again, and its login in the background. */
public final class StockAccountHelper {

    private StockAccountHelper() {
    }

    /** An account that logged in before (it has its number and the password kept for it). */
    public static boolean isInvested(AccountInfo account) {
        return AccountFactory.isValid(account) && AccountManager.getInstance().getPassword(account.getAccount()) != null;
    }

    /** Logs the account in with its kept password; the callback hears success or failure. */
    public static void login(AccountInfo account, TradeCallback callback) {
        LoginRequester.getInstance().loginTrade(account, TradeRequestHelper.asRequestCallback(callback));
    }
}
