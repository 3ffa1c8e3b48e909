package unnamed;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

/**
 * The requests of a page: HTTP GETs whose answer goes to a ResponseListener (request), the fund
 * app's requests whose answer goes to a RequestCallback (sendRequest: receive with the answer's
 * text, then notifyRequestSuccess; notifyRequestTimeout or notifyRequestFail on a failure), and
 * the instance ids of the pages' server requests.
 */
public class RequestHelper {

    private final Context context;
    private final String tag;
    private Object structHandler;

    public RequestHelper(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /** The object that the page's answers are for. */
    public void setStructHandler(Object handler) {
        this.structHandler = handler;
    }

    /** Gets url; handler hears the answer where it is a ResponseListener. */
    public void request(String url, Object handler, String waitingText) {
        if (!(handler instanceof ResponseListener)) {
            return;
        }
        if (handler instanceof ResponseHandler && structHandler instanceof StructHandler) {
            ((ResponseHandler) handler).setStructHandler((StructHandler) structHandler);
        }
        HttpClient.request(new RequestParams(url), (ResponseListener) handler, context, waitingText != null);
    }

    public static int getInstanceId(Object receiver) {
        return InstanceManager.getInstanceId(receiver);
    }

    public static void releaseInstance(Object receiver) {
        InstanceManager.removeInstance(receiver);
    }

    /** Sends params; callback hears the answer's text, or the failure. */
    public static void sendRequest(final RequestParams params, final RequestCallback callback, Object context,
                                   boolean showDialog) {
        HttpClient.request(params, new ResponseListener() {
            @Override
            public void onData(byte[] data, String url) {
                callback.receive(url, data == null ? null : new String(data, StandardCharsets.UTF_8));
                callback.notifyRequestSuccess(url);
            }

            @Override
            public void onError(Object error, String message) {
                if (error instanceof SocketTimeoutException) {
                    callback.notifyRequestTimeout(params.url);
                } else {
                    callback.notifyRequestFail(params.url);
                }
            }
        }, context, showDialog);
    }
}
