package unnamed;

public class FundValueRequester {
    public static unnamed.FundValueRequester getInstance() { return null; }
    public static Object requestFundValues(android.support.v4.app.FragmentActivity arg0, unnamed.FundValueRequester.Callback arg1) { return null; }
    public interface Callback {
    }
    public static class Request {
    }
}
