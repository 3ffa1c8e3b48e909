package unnamed;

public class PositionLoader {
    public static unnamed.PositionLoader getInstance() { return null; }
    public static Object requestPositions(android.support.v4.app.FragmentActivity arg0, unnamed.PositionLoader.PositionListener arg1) { return null; }
    public interface PositionListener {
        void onError(String error);
        void onSuccess(unnamed.PositionLoader.PositionResult result, java.util.List<com.evtanix.android.fundtrade.obj.FundValueBean> list);
    }
    public static class PositionResult {
    }
}
