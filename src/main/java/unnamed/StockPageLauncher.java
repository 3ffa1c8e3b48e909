package unnamed;

public class StockPageLauncher {
    public StockPageLauncher(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) {
    }
    protected StockPageLauncher() {
    }
    public Object launch() { return null; }
}
