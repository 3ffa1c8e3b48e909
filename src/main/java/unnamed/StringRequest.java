package unnamed;

public class StringRequest {
    public StringRequest(java.lang.String arg0, unnamed.Response.Listener<java.lang.String> arg1, unnamed.Response.ErrorListener arg2) {
    }
    protected StringRequest() {
    }
}
