package unnamed;

import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request: its URL, its parameters, GET (0) or POST (1) under either name that the code
 * gives the method, and the cookie that it carries. The stock app also uses it as a builder of a
 * server request's text (append, put: key=value lines, toString).
 */
public class RequestParams {

    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    public String url;
    public HashMap<String, String> params = new LinkedHashMap<>();
    public int method = METHOD_GET;
    public int requestMethod = METHOD_GET;
    /** How the caller reads the answer; the request does not depend on it. */
    public int requestType;
    public boolean requestFlag;
    public boolean isNeedToken = true;
    public String cookie;

    public RequestParams() {
    }

    public RequestParams(String url) {
        this.url = url;
    }

    public boolean isPost() {
        return method == METHOD_POST || requestMethod == METHOD_POST;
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

    /**
     * The parameters as a server request's text: the appended lines, then each parameter in the
     * order put as a control (ctrlcount=N, ctrlid_i=key, ctrlvalue_i=value).
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(url == null ? "" : url);
        if (!params.isEmpty()) {
            if (text.length() > 0 && text.charAt(text.length() - 1) != '\n') {
                text.append('\n');
            }
            text.append("ctrlcount=").append(params.size());
            int i = 0;
            for (Map.Entry<String, String> e : params.entrySet()) {
                text.append("\nctrlid_").append(i).append('=').append(e.getKey())
                        .append("\nctrlvalue_").append(i).append('=').append(e.getValue());
                i++;
            }
        }
        return text.toString();
    }
}
