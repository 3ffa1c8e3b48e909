package unnamed;

public class FundTradeUtil {
    public static void openAccount(android.app.Activity arg0) { }
    public static void openFundDetail(android.app.Activity arg0, java.lang.String arg1) { }
    public static void openRecommend(android.app.Activity arg0) { }
    public static void openTradeFallback(android.app.Activity arg0) { }
    public static void openTradeOrders(android.app.Activity arg0) { }
    public static void openTransfer(android.app.Activity arg0) { }
    public static Object prepareTrade() { return null; }
}
