/*
 * Static calls for dialing, opening the app market, the settings page or a web page from a
 * fragment activity; every body is empty, so a call changes nothing.
 */
package unnamed;

public class ActivityJumper {
    public static void dialPhone(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void openAppMarket(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1) { }
    public static void openSettingPage(android.support.v4.app.FragmentActivity arg0) { }
    public static void openWebPage(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, java.lang.String arg2) { }
}
