package unnamed;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's OkHttp requests (the first page's value-added services, the time-share pages' counts):
 * a request builder whose URL goes to this machine's setting like HttpClient's (host
 * evtanix.server.host, port evtanix.server.port.http), with the URL's path and query.
 */
public class HttpClient2 {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request.Builder builder = new Request.Builder();
    private Object config;

    public static HttpClient2 newRequest() {
        return new HttpClient2();
    }

    public static HttpClient2 getInstance() {
        return new HttpClient2();
    }

    public HttpClient2 url(String url) {
        try {
            builder.url(HttpClient.target(url));
        } catch (IOException e) {
            throw new IllegalArgumentException("bad url: " + url, e);
        }
        return this;
    }

    public HttpClient2 header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public HttpClient2 headers(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return this;
    }

    /** The request's configuration (ConfigProvider's): kept with the request. */
    public HttpClient2 config(Object config) {
        this.config = config;
        return this;
    }

    /** Sends the request on OkHttp's threads; the callback hears the answer there. */
    public void enqueue(Callback callback) {
        CLIENT.newCall(builder.build()).enqueue(callback);
    }

    /** Sends the request and returns the answer's text; null on a failure. */
    public String execute() {
        try (okhttp3.Response response = CLIENT.newCall(builder.build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            Logger.w("HttpClient2", "request failed: " + e);
            return null;
        }
    }
}
