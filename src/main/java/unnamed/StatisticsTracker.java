/*
 * Sends fund-page usage events to UmsAgent and builds the statistics parameters of a home-page
 * module from its JSON. Every void overload here, whatever its extra arguments, ends in report
 * with just the context and the event name. Every params-named method ends in statParams. report
 * needs an Android Context and a non-null event; otherwise nothing is sent. No state is kept
 * between calls.
 */
package unnamed;

import com.wbtech.ums.UmsAgent;

/**
 * The fund pages' usage events: each goes to the statistics agent (UmsAgent) under its name; the
 * parameters of a home-page block are its "statId" (and "title").
 */
public class StatisticsTracker {
    /**
     * Each of the six params-named methods returns a fresh map from statParams, so changing one
     * result does not affect the others.
     */
    public static java.util.Map<String, String> buildParams(org.json.JSONObject moduleJson) { return statParams(moduleJson); }
    public static java.util.Map<String, String> buildStatParams(org.json.JSONObject moduleJson) { return statParams(moduleJson); }
    public static java.util.Map<String, String> extractParams(org.json.JSONObject moduleJson) { return statParams(moduleJson); }
    public static java.util.Map<String, String> getEventParams(org.json.JSONObject moduleJson) { return statParams(moduleJson); }
    /**
     * The activity is passed on as the Context, the same as in every other overload.
     */
    public static void onEvent(android.app.Activity activity, java.lang.String event) { report(activity, event); }
    public static void onEvent(android.content.Context context, java.lang.String event) { report(context, event); }
    /**
     * Only the context and the event reach UmsAgent; the target code and params are not sent.
     */
    public static void onEvent(android.content.Context context, java.lang.String event, Object targetCode, java.lang.Object params) { report(context, event); }
    public static void onEvent(android.content.Context context, java.lang.String event, Object targetCode, java.util.Map<java.lang.String,java.lang.String> params) { report(context, event); }
    /**
     * A null event stays null and so sends nothing. Any other object is sent as its String.valueOf
     * text, so 42 becomes "42".
     */
    public static void onEvent(android.support.v4.app.FragmentActivity activity, Object event) { report(activity, event == null ? null : String.valueOf(event)); }
    public static void onEvent(android.support.v4.app.FragmentActivity activity, java.lang.String event) { report(activity, event); }
    public static void onEvent(android.support.v4.app.FragmentActivity activity, java.lang.String event, Object targetCode, java.util.HashMap<java.lang.String,java.lang.String> params) { report(activity, event); }
    public static void onEvent(android.support.v4.app.FragmentActivity activity, java.lang.String event, java.lang.String targetCode, java.util.HashMap<java.lang.String,java.lang.String> params) { report(activity, event); }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.BrowserActivity activity, java.lang.String event) { report(activity, event); }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser activity, java.lang.String event) { report(activity, event); }
    public static void onEvent(com.evtanix.android.bank.melretor.activity.MelreTorTabActivity activity, java.lang.String event) { report(activity, event); }
    /**
     * The JSON text is not parsed here; only the event name is sent.
     */
    public static void onEventJson(android.content.Context context, java.lang.String event, java.lang.String arg2, java.lang.String json) { report(context, event); }
    public static void onEventWithParams(android.content.Context context, java.lang.String event, Object targetCode, java.util.Map<java.lang.String,java.lang.String> params) { report(context, event); }
    public static java.util.Map<String, String> parseParams(org.json.JSONObject moduleJson) { return statParams(moduleJson); }
    public static java.util.Map<String, String> parseStatParams(org.json.JSONObject moduleJson) { return statParams(moduleJson); }
    public static void track(android.content.Context context, java.lang.String event) { report(context, event); }
    public static void track(android.content.Context context, java.lang.String event, Object targetCode, java.util.Map<java.lang.String,java.lang.String> params) { report(context, event); }
    public static void track(com.evtanix.android.bank.melretor.activity.FundManagerActivity activity, java.lang.String event) { report(activity, event); }
    public static void track(com.evtanix.android.bank.melretor.activity.SignInBounsActivity activity, java.lang.String event) { report(activity, event); }
    public static void track(com.evtanix.android.bank.melretor.activity.SynchronizeFundActivity activity, java.lang.String event) { report(activity, event); }
    public static void trackEvent(android.app.Activity activity, java.lang.String event) { report(activity, event); }
    public static void trackEvent(android.content.Context context, java.lang.String event) { report(context, event); }
    public static void trackEvent(android.content.Context context, java.lang.String event, Object targetCode, java.util.Map<java.lang.String,java.lang.String> params) { report(context, event); }
    public static void trackEvent(android.support.v4.app.FragmentActivity activity, java.lang.String event) { report(activity, event); }
    public static void trackEvent(android.support.v4.app.FragmentActivity activity, java.lang.String event, java.lang.String value) { report(activity, event); }
    public static void trackEvent(android.support.v4.app.FragmentActivity activity, java.lang.String event, java.lang.String key, java.lang.String value) { report(activity, event); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.BaseActivity activity, java.lang.String event) { report(activity, event); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.MoreActivity activity, java.lang.String event) { report(activity, event); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.OtherBrowserActivity activity, java.lang.String event) { report(activity, event); }
    public static void trackEventWithParams(android.content.Context context, java.lang.String event, java.lang.String targetCode, java.util.HashMap<java.lang.String,java.lang.String> params) { report(context, event); }
    /**
     * context is typed Object, so a non-Context value compiles, but report then sends nothing.
     */
    public static void trackFundEvent(java.lang.Object context, java.lang.String event, java.lang.String fundCode) { report(context, event); }

    private static void report(Object context, String event) {
        // instanceof is false for null, so a null context is dropped in the same way as a
        // non-Context object or a null event. The activity overloads pass this check because
        // activities are Contexts.
        if (context instanceof android.content.Context && event != null) {
            UmsAgent.onEvent((android.content.Context) context, event);
        }
    }

    /**
     * Copies at most the two keys statId and title, and a null JSON yields an empty map. For
     * example, {"statId": 12, "title": "Top", "x": 1} gives statId=12 and title=Top.
     */
    private static java.util.Map<String, String> statParams(org.json.JSONObject json) {
        java.util.Map<String, String> params = new java.util.HashMap<String, String>();
        if (json != null) {
            // Checking has for each key means a missing title leaves no title entry, rather than
            // an empty value.
            for (String key : new String[] {"statId", "title"}) {
                if (json.has(key)) {
                    // optString returns the value as text, so numeric ids arrive as strings.
                    params.put(key, json.optString(key));
                }
            }
        }
        return params;
    }
}
