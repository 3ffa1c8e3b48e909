package unnamed;

import java.util.List;

/**
 * The trade accounts of the trading pages: the list, and the trading login (2602) that adds an
 * account, signs one in or lets the user pick one of the list.
 */
public final class WeituoAccountHelper {

    private static final int LOGIN_FRAME = 2602;

    private WeituoAccountHelper() {
    }

    public static List<AccountInfo> getAccountList() {
        return TradeDataManager.getInstance().getAccountList();
    }

    public static void gotoAddAccount(boolean fromTrade) {
        EventDispatcher.post(new ActionRequest(1, LOGIN_FRAME));
    }

    public static void gotoLogin(AccountInfo account) {
        EventDispatcher.dispatchAction(new ActionRequest(1, LOGIN_FRAME), account);
    }

    public static void selectAccount(AccountInfo account, boolean login, boolean silent) {
        gotoLogin(account);
    }

    public static void showAccountList(boolean fromTrade) {
        EventDispatcher.post(new ActionRequest(1, LOGIN_FRAME));
    }
}
