package unnamed;

public class FundTradeUtils {
    public static java.lang.String getUserId(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static void gotoResetPassword(android.support.v4.app.FragmentActivity arg0) { }
    public static void gotoTradeResult(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.util.ArrayList<com.evtanix.android.fundtrade.obj.BuyTradeInfo> arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void setEntryFlag(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
}
