/*
 * A static makeText over an activity, a message and two integers.
 */
package unnamed;

public class ToastBuilder {
    public static android.app.Dialog makeText(android.support.v4.app.FragmentActivity arg0, java.lang.String arg1, int arg2, int arg3) { return null; }
}
