package unnamed;

/**
 * Runs a trading page's step that needs the trade account logged in: with the account logged in
 * the step goes on (onSuccess), else the login starts and the step is dropped (onFailure).
 */
public class TradeRequestManager {

    private static final TradeRequestManager INSTANCE = new TradeRequestManager();

    public static TradeRequestManager getInstance() {
        return INSTANCE;
    }

    public void request(TradeCallback callback) {
        if (callback == null) {
            return;
        }
        if (AccountStateChecker.isLoggedIn()) {
            callback.onSuccess();
        } else {
            LoginFlow.getInstance().login(true, false);
            callback.onFailure();
        }
    }

    /** Runs action for account (the page that the step opens). */
    public static void send(ActionRequest action, AccountInfo account) {
        EventDispatcher.dispatchAction(action, account);
    }

    /** Whether account has the hold-days service (持仓天数) on. */
    public static boolean queryPermission(AccountInfo account, boolean refresh) {
        return account != null && AccountFlagUtil.hasHoldDays(account) && AccountFlagUtil.isHoldDaysEnabled(account);
    }
}
