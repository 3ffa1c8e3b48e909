/*
 * Static trade helpers whose calls change no state: getUserName returns null for any activity, and
 * the other three return at once.
 */
package unnamed;

public class TradeUtils {
    public static String getUserName(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static void resetTradeData() { }
    public static void setTitleBarVisibility(java.lang.Integer arg0, android.support.v4.app.FragmentActivity arg1) { }
    public static void showPaymentHelp(android.support.v4.app.FragmentActivity arg0) { }
}
