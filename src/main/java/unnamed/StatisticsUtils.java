package unnamed;

import com.wbtech.ums.UmsAgent;

/**
 * The pages' usage records: each event goes to the statistics agent (UmsAgent); the last event
 * recorded is the "from" action of the next page's record, beside the times the page opened and
 * paused.
 */
public class StatisticsUtils {
    private static String lastEvent = "";
    private static String openTime;
    private static String pauseTime;

    /** The last event recorded: the action that left the previous page. */
    public static String getLastEvent() { return lastEvent; }
    /** The time the device paused the page (seconds). */
    public static void setPauseTime(java.lang.String time) { pauseTime = time; }
    /** The time the page opened. */
    public static void setOpenTime(java.lang.String time) { openTime = time; }
    /** Records event as the last action and returns it. */
    public static String recordEvent(java.lang.String event) { lastEvent = event; return event; }
    public static void postEvent(android.content.Context context, java.lang.String event, java.lang.String eventType, java.lang.String toPage, java.lang.String logMap) { report(context, event); }
    public static void postEvent(android.content.Context context, java.lang.String event, java.lang.String eventType, java.lang.String toPage, java.lang.String logMap, java.lang.String baseLogMap) { report(context, event); }
    public static void onEvent(android.content.Context context, java.lang.String event) { report(context, event); }
    public static void onEvent(android.content.Context context, java.lang.String event, Object arg2, java.lang.String arg3) { report(context, event); }
    public static void onEvent(android.content.Context context, java.lang.String event, java.lang.String toPage) { report(context, event); }
    public static void onEvent(android.content.Context context, java.lang.String event, java.lang.String arg2, java.lang.String toPage) { report(context, event); }
    public static void postActionEvent(android.content.Context context, java.lang.String event, java.lang.String eventType, java.lang.String toPage, Object arg4, java.lang.String targetId, java.util.HashMap<java.lang.String,java.lang.String> logMapParams) { report(context, event); }
    public static void postClickEvent(android.content.Context context, java.lang.String event, java.lang.String toPage) { report(context, event); }
    public static void postStatistics(android.content.Context context, java.lang.String event) { report(context, event); }
    public static void trackAction(android.content.Context context, java.lang.String event) { report(context, event); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.PersonalFundActivity activity, java.lang.String event) { report(activity, event); }
    public static void trackEventWithSeat(com.evtanix.android.bank.melretor.activity.PersonalFundActivity activity, java.lang.String event, java.lang.String toPage) { report(activity, event); }

    private static void report(Object context, String event) {
        if (event == null) {
            return;
        }
        lastEvent = event;
        if (context instanceof android.content.Context) {
            UmsAgent.onEvent((android.content.Context) context, event);
        }
    }
}
