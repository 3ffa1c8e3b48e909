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
    public static void postEvent(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void postEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2) { report(arg0, arg1); }
    public static void postEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { report(arg0, arg1); }
    public static void postEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { report(arg0, arg1); }
    public static void postEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4, java.lang.String arg5) { report(arg0, arg1); }
    public static void postLogMap(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.lang.String arg3) { report(arg0, arg1); }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2) { report(arg0, arg1); }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { report(arg0, arg1); }
    public static void postActionEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, Object arg4, java.lang.String arg5, java.util.HashMap<java.lang.String,java.lang.String> arg6) { report(arg0, arg1); }
    public static void postClickEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2) { report(arg0, arg1); }
    public static void postStatistics(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackAction(android.content.Context arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.PersonalFundActivity arg0, java.lang.String arg1) { report(arg0, arg1); }
    public static void trackEventWithSeat(com.evtanix.android.bank.melretor.activity.PersonalFundActivity arg0, java.lang.String arg1, java.lang.String arg2) { report(arg0, arg1); }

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
