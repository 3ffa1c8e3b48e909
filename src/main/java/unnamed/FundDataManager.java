package unnamed;

public class FundDataManager {
    public static unnamed.FundDataManager getInstance() { return null; }
    public static void release() { }
    public static Object requestFundData(android.content.Context arg0, unnamed.FundDataManager.DataListener arg1) { return null; }
    public interface DataListener {
        void onFailure(String message);
        void onSuccess(unnamed.FundDataManager.DataInfo dataInfo, java.util.List<com.evtanix.android.fundtrade.obj.FundValueBean> list);
    }
    public static class DataInfo {
    }
}
