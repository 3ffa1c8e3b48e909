package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The trading pages' login step: the current trade account (else the last one) logs in again with
 * its kept password; the page's listener hears how it ended. Without such an account the trading
 * login page (frame 2602) opens.
 */
public class LoginFlow {

    /** The trading login page. */
    static final int LOGIN_FRAME = 2602;

    private static LoginFlow sInstance;

    public static synchronized LoginFlow getInstance() {
        if (sInstance == null) {
            sInstance = new LoginFlow();
        }
        return sInstance;
    }

    public void login(boolean silent, boolean force) {
        login(silent, force, null, 0);
    }

    public void login(boolean silent, boolean force, BindingCallbackManager.PageEventListener listener, int type) {
        AccountManager manager = AccountManager.getInstance();
        ActiveComponent account = manager.getCurrentAccount() != null ? manager.getCurrentAccount() : manager.getLastAccount();
        if (account == null) {
            openLoginPage();
            return;
        }
        RequestInfo info = new RequestInfo(AccountManager.accountOf(account), null, null, "0", String.valueOf(type),
                UserInfo.currentUserId(), null, null, null, "1", false);
        BindingCallbackManager.getInstance().loginByRequestInfo(listener, info, type, null, 0, 0);
    }

    /** Lets the user choose another account: the trading login page opens. */
    public void switchAccount(BindingCallbackManager.PageEventListener listener, Object pageCallback) {
        openLoginPage();
    }

    /** Opens a business that needs a login: the trading login page. */
    public void openBusiness(boolean silent, boolean force) {
        openLoginPage();
    }

    private static void openLoginPage() {
        ActionRequest request = new ActionRequest(0, LOGIN_FRAME);
        request.setAddToStack(true);
        MiddlewareProxy.executorAction(request);
    }
}
