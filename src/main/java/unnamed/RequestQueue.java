package unnamed;

import java.nio.charset.StandardCharsets;

import com.evtanix.android.bank.volley.VolleyError;

/** The fund app's queue of text requests: each goes out through HttpClient, answered on the main thread. */
public class RequestQueue {

    public void add(final StringRequest request) {
        RequestParams params = new RequestParams();
        params.url = request.url;
        HttpClient.request(params, new ResponseListener() {
            @Override
            public void onData(byte[] data, String url) {
                request.listener.onResponse(new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void onError(Object error, String message) {
                request.errorListener.onErrorResponse(new VolleyError(error instanceof Throwable ? (Throwable) error : null));
            }
        }, null, false);
    }
}
