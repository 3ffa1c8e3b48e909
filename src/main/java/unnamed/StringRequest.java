package unnamed;

/** A GET of url whose answer is text (UTF-8), heard by listener or errorListener (see RequestQueue). */
public class StringRequest {
    final String url;
    final Response.Listener<String> listener;
    final Response.ErrorListener errorListener;

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }
}
