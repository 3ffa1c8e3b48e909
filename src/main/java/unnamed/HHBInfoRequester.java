package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Asks the coin server for the signed-in user's coin count (HHBGameFirstPageHeader): the answer's
 * body is the count as a number.
 */
public class HHBInfoRequester {

    public interface HHBInfoListener {
        void requestSucceed(String requestUrl, String result);

        void requestFailed(String url, String params, String result);
    }

    static final String COUNT_URL = "http://hhb.evtanix.com/hhb/count?userid=";

    public static void request(final HHBInfoListener listener) {
        final String url = COUNT_URL + MiddlewareProxy.getUserId();
        HttpClient.request(new RequestParams(url), new ResponseListener() {
            @Override
            public void onData(byte[] data, String requestUrl) {
                listener.requestSucceed(requestUrl, data == null ? null : new String(data).trim());
            }

            @Override
            public void onError(Object error, String message) {
                listener.requestFailed(url, null, message);
            }
        }, null, false);
    }
}
