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
    }
    public interface LoadListener {
    }
    public interface FundListListener {
    }
    public interface Listener {
    }
}
