package unnamed;

public class StatisticsUtils {
    public static Object a() { return null; }
    public static void a(android.content.Context arg0, java.lang.String arg1) { }
    public static void a(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void a(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { }
    public static void a(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4) { }
    public static void a(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, java.lang.String arg4, java.lang.String arg5) { }
    public static void b(android.content.Context arg0, java.lang.String arg1) { }
    public static void b(java.lang.String arg0) { }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1) { }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, Object arg2, java.lang.String arg3) { }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static void onEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3) { }
    public static Object postActionEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2, java.lang.String arg3, Object arg4, java.lang.String arg5, java.util.HashMap<java.lang.String,java.lang.String> arg6) { return null; }
    public static void postClickEvent(android.content.Context arg0, java.lang.String arg1, java.lang.String arg2) { }
    public static Object postStatistics(android.content.Context arg0, java.lang.String arg1) { return null; }
    public static String recordEvent(java.lang.String arg0) { return null; }
    public static void setOpenTime(java.lang.String arg0) { }
    public static void trackAction(android.content.Context arg0, java.lang.String arg1) { }
    public static void trackEvent(com.evtanix.android.bank.melretor.activity.PersonalFundActivity arg0, java.lang.String arg1) { }
    public static void trackEventWithSeat(com.evtanix.android.bank.melretor.activity.PersonalFundActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
}
