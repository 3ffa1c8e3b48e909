package unnamed;

public class StatisticsTracker {
    public static Object a(android.app.Activity arg0, java.lang.String arg1) { return null; }
    public static void a(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { }
    public static java.util.Map<String,String> buildParams(org.json.JSONObject arg0) { return null; }
    public static java.util.Map<String,String> buildStatParams(org.json.JSONObject arg0) { return null; }
    public static java.util.Map<java.lang.String, java.lang.String> extractParams(org.json.JSONObject arg0) { return null; }
    public static Object getEventParams(org.json.JSONObject arg0) { return null; }
    public static void onEvent(android.app.Activity arg0, java.lang.String arg1) { }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1) { }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.lang.Object arg3) { }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, Object arg1) { }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, Object arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.BrowserActivity arg0, java.lang.String arg1) { }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser arg0, java.lang.String arg1) { }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity arg0, java.lang.String arg1) { }
    public static void onEventJson(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { }
    public static void onEventWithParams(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { }
    public static java.util.Map<String,String> parseParams(org.json.JSONObject arg0) { return null; }
    public static java.util.Map<String,String> parseStatParams(org.json.JSONObject arg0) { return null; }
    public static void track(android.content.Context arg0, java.lang.String arg1) { }
    public static Object track(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { return null; }
    public static Object track(com.evtanix.android.bank.melretor.activity.FundManagerActivity arg0, java.lang.String arg1) { return null; }
    public static void track(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0, java.lang.String arg1) { }
    public static void track(com.evtanix.android.bank.melretor.activity.SynchronizeFundActivity arg0, java.lang.String arg1) { }
    public static void trackEvent(android.app.Activity arg0, java.lang.String arg1) { }
    public static void trackEvent(android.content.Context arg0, java.lang.String arg1) { }
    public static void trackEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { }
    public static Object trackEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { return null; }
    public static Object trackEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { return null; }
    public static Object trackEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { return null; }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.BaseActivity arg0, java.lang.String arg1) { }
    public static Object trackEvent(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1) { return null; }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.OtherBrowserActivity arg0, java.lang.String arg1) { }
    public static void trackEventWithParams(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { }
    public static void trackFundEvent(java.lang.Object arg0, java.lang.String arg1, java.lang.String arg2) { }
}
