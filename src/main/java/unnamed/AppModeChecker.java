/*
 * Reports lite mode as always off: isLiteMode returns false on every call.
 */
package unnamed;

public class AppModeChecker {
    public static boolean isLiteMode() { return false; }
}
