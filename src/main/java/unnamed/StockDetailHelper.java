package unnamed;

public class StockDetailHelper {
    public StockDetailHelper(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2) {
    }
    protected StockDetailHelper() {
    }
    public void show(boolean arg0) { }
}
