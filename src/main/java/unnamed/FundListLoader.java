package unnamed;

public class FundListLoader {
    public static unnamed.FundListLoader getInstance() { return null; }
    public Object load(android.support.v4.app.FragmentActivity arg0, unnamed.FundListLoader.LoadListener arg1, int arg2) { return null; }
    public static Object loadFunds(android.support.v4.app.FragmentActivity arg0, unnamed.FundListLoader.Listener arg1) { return null; }
    public static Object loadFunds(android.support.v4.app.FragmentActivity arg0, unnamed.FundListLoader.Listener arg1, int arg2) { return null; }
    public static Object loadList(android.support.v4.app.FragmentActivity arg0, unnamed.FundListLoader.FundListListener arg1, int arg2) { return null; }
    public static void refreshList(android.support.v4.app.FragmentActivity arg0, unnamed.FundListLoader.FundListListener arg1) { }
    public static Object requestFundList(android.support.v4.app.FragmentActivity arg0, unnamed.FundListLoader.FundListCallback arg1) { return null; }
    public interface FundListCallback {
        void onError(String errorInfo);
        void onSuccess(com.evtanix.android.fundtrade.obj.SybFund sybFund, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> list);
    }
    public interface LoadListener {
        void onFailed(String reason);
        void onLoaded(com.evtanix.android.fundtrade.obj.SybFund defaultFund, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> fundList);
    }
    public interface FundListListener {
        void onListFailed(String msg);
        void onListLoaded(com.evtanix.android.fundtrade.obj.SybFund fund, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> list);
    }
    public interface Listener {
        void onFailed(String errorMsg);
        void onLoaded(com.evtanix.android.fundtrade.obj.SybFund myFund, java.util.List<com.evtanix.android.fundtrade.obj.SybFund> funds);
    }
}
