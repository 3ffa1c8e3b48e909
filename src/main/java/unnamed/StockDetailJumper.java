package unnamed;

public class StockDetailJumper {
    public StockDetailJumper(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) {
    }
    protected StockDetailJumper() {
    }
    public static Object jump() { return null; }
}
