package unnamed;

public class ActionRouter {
    public static void handle(java.lang.String arg0, android.content.Context arg1) { }
    public static Object handleAction(java.lang.String arg0, android.content.Context arg1) { return null; }
    public static void handleJumpAction(java.lang.String arg0, android.content.Context arg1) { }
    public static void handleJumpAction(java.lang.String arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static boolean handleUrl(java.lang.String arg0, android.content.Context arg1) { return false; }
    public static boolean handleUrl(java.lang.String arg0, android.support.v4.app.FragmentActivity arg1) { return false; }
    public static Object jump(java.lang.String arg0, android.content.Context arg1) { return null; }
    public static void open(java.lang.String arg0, android.app.Activity arg1) { }
    public static Object route(java.lang.Object arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static void route(java.lang.String arg0, android.app.Activity arg1) { }
    public static void route(java.lang.String arg0, android.content.Context arg1) { }
    public static boolean route(java.lang.String arg0, android.support.v4.app.FragmentActivity arg1) { return false; }
    public static void route(java.lang.String arg0, com.evtanix.android.bank.melretor.activity.BaseActivity arg1) { }
    public static void route(java.lang.String arg0, com.evtanix.android.bank.melretor.activity.MelreTorTabActivity arg1) { }
    public static boolean route(java.lang.String arg0, com.evtanix.android.bank.melretor.activity.SignInBounsActivity arg1) { return false; }
}
