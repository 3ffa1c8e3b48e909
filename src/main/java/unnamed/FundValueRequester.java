package unnamed;

public class FundValueRequester {
    public static unnamed.FundValueRequester getInstance() { return null; }
    public static Object requestFundValues(android.support.v4.app.FragmentActivity arg0, unnamed.FundValueRequester.Callback arg1) { return null; }
    public interface Callback {
        void onFailure(String errMsg);
        void onSuccess(unnamed.FundValueRequester.Request request, java.util.List<com.evtanix.android.fundtrade.obj.FundValueBean> fundValues);
    }
    public static class Request {
    }
}
