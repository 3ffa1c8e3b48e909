package unnamed;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** An HTTP request of the fund app: its URL, its parameters, GET (0) or POST (1). */
public class RequestParams {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public String url;
    public Map<String, String> params = new HashMap<>();
    public int requestMethod = METHOD_GET;
    public int requestType;
    public int requestFlag;

    public RequestParams() {
    }

    public RequestParams(String url) {
        this.url = url;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** Appends a path or query part to the URL. */
    public void append(String part) {
        url = url == null ? part : url + part;
    }

    /** The URL with the parameters as its query (what a GET sends). */
    public String getFullUrl() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
