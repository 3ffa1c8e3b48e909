package unnamed;

public class ActivityHelper {
    public ActivityHelper(android.support.v4.app.FragmentActivity arg0) {
    }
    protected ActivityHelper() {
    }
    public static void init(com.evtanix.android.bank.melretor.activity.BrowserActivity arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.DtbActivity arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.FundLgtActivity arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.InvestorRightActivity arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.LcbActivity arg0) { }
    public static void init(com.evtanix.android.bank.melretor.activity.LcbHelpActivity arg0) { }
    public static void initActivity(com.evtanix.android.bank.melretor.activity.RevenueRankActivity arg0) { }
    public static Object prepare(com.evtanix.android.fundtrade.activity.InvestmentStyleActivity arg0) { return null; }
}
