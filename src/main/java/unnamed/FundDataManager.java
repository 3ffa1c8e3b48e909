package unnamed;

public class FundDataManager {
    public static unnamed.FundDataManager getInstance() { return null; }
    public static void release() { }
    public static Object requestFundData(android.content.Context arg0, unnamed.FundDataManager.DataListener arg1) { return null; }
    public interface DataListener {
    }
    public static class DataInfo {
    }
}
