package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/** The margin pages' trading login: the current account logs in with its kept password, or the login page opens. */
public final class TradeRequestHelper {

    /** The trading login page. */
    static final int LOGIN_FRAME = 2602;

    private TradeRequestHelper() {
    }

    /**
     * Logs the current trade account in (LoginRequester.loginTrade); the callback hears its start
     * and success or failure. Without a current account the login page opens.
     */
    public static void requestLogin(boolean silent, boolean force, TradeCallback callback, int type, boolean fromForeground) {
        AccountInfo account = AccountFactory.getAccount(119);
        if (account == null) {
            goToLoginPage();
            return;
        }
        LoginRequester.getInstance().loginTrade(account, asRequestCallback(callback));
    }

    public static void goToLoginPage() {
        ActionRequest request = new ActionRequest(0, LOGIN_FRAME);
        request.setAddToStack(true);
        MiddlewareProxy.executorAction(request);
    }

    /** The login's answer, told to a TradeCallback. */
    static RequestCallback asRequestCallback(TradeCallback callback) {
        return new RequestCallback() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(String code, String message, LoginEventArgs args) {
                if (callback != null) {
                    callback.onSuccess(code, message, args);
                }
            }

            @Override
            public void onFail(String code, String message, LoginEventArgs args) {
                if (callback != null) {
                    callback.onFailure(code, message, args);
                }
            }
        };
    }
}
