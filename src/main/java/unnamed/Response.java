package unnamed;

/** The listeners of a queued request (RequestQueue): its answer, or its failure. */
public class Response {
    public interface Listener<T> {
        void onResponse(T response);
    }
    public interface ErrorListener {
        void onErrorResponse(com.evtanix.android.bank.volley.VolleyError error);
    }
}
