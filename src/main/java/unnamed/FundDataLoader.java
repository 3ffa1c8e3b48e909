package unnamed;

public class FundDataLoader {
    public Object load(android.support.v4.app.FragmentActivity arg0, unnamed.FundDataLoader.Callback arg1) { return null; }
    public interface Callback {
        void onDataFailed(String errorMessage);
        void onDataLoaded(unnamed.FundDataLoader.Result result, java.util.List<com.evtanix.android.fundtrade.obj.FundValueBean> fundValueBeanList);
    }
    public static class Result {
    }
}
