package unnamed;

import com.wbtech.ums.UmsAgent;

/**
 * The fund pages' usage events: each goes to the statistics agent (UmsAgent) under its name; the
 * parameters of a home-page block are its "statId" (and "title").
 */
public class StatisticsTracker {
    public static void trackClick(android.app.Activity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackClick(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static java.util.Map<String, String> buildParams(org.json.JSONObject arg0) { return statParams(arg0); }
    public static java.util.Map<String, String> buildStatParams(org.json.JSONObject arg0) { return statParams(arg0); }
    public static java.util.Map<String, String> extractParams(org.json.JSONObject arg0) { return statParams(arg0); }
    public static java.util.Map<String, String> getEventParams(org.json.JSONObject arg0) { return statParams(arg0); }
    public static void onEvent(android.app.Activity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.lang.Object arg3) { report(arg0, arg1); }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, Object arg1) { report(arg0, arg1 == null ? null : String.valueOf(arg1)); }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, Object arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static void onEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.BrowserActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEventJson(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { report(arg0, arg1); }
    public static void onEventWithParams(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static java.util.Map<String, String> parseParams(org.json.JSONObject arg0) { return statParams(arg0); }
    public static java.util.Map<String, String> parseStatParams(org.json.JSONObject arg0) { return statParams(arg0); }
    public static void track(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void track(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static void track(com.evtanix.android.bank.melretor.activity.FundManagerActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void track(com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void track(com.evtanix.android.bank.melretor.activity.SynchronizeFundActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEvent(android.app.Activity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEvent(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.util.Map<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static void trackEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { report(arg0, arg1); }
    public static void trackEvent(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { report(arg0, arg1); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.BaseActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.OtherBrowserActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEventWithParams(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.util.HashMap<java.lang.String,java.lang.String> arg3) { report(arg0, arg1); }
    public static void trackFundEvent(java.lang.Object arg0, java.lang.String arg1, java.lang.String arg2) { report(arg0, arg1); }

    private static void report(Object context, String event) {
        if (context instanceof android.content.Context && event != null) {
            UmsAgent.onEvent((android.content.Context) context, event);
        }
    }

    private static java.util.Map<String, String> statParams(org.json.JSONObject json) {
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        if (json != null) {
            for (String key : new String[] {"statId", "title"}) {
                if (json.has(key)) {
                    params.put(key, json.optString(key));
                }
            }
        }
        return params;
    }
}
