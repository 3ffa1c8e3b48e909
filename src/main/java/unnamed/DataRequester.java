package unnamed;

/**
 * The margin pages' trading login for a TitleBarListener (the assets page's): the current account
 * logs in through TradeRequestHelper; success answers status 2, a failure status 0.
 */
public final class DataRequester {

    private DataRequester() {
    }

    public static void requestLogin(boolean silent, boolean force, final TitleBarListener listener, int type, boolean fromForeground) {
        TradeRequestHelper.requestLogin(silent, force, new TradeCallback() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(String code, String message, LoginEventArgs args) {
                listener.onResponse(code, message, new ResponseInfo(2, args != null ? args.accountId : null));
            }

            @Override
            public void onFailure(String code, String message, LoginEventArgs args) {
                listener.onResponse(code, message, new ResponseInfo(0, args != null ? args.accountId : null));
            }
        }, type, fromForeground);
    }
}
