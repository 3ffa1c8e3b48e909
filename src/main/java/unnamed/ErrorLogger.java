/*
 * Static aliases that each forward to one Logger call. The several names for the same kind of call
 * (debug lines, errors, stack traces) all reach the same Logger method.
 */
package unnamed;

/** Log calls under this name go to {@link Logger}. */
public class ErrorLogger {

    public static boolean isDebugEnabled() {
        return Logger.isDebug();
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void logDebug(String msg) {
        // Sends a null tag; what that logs as is up to Logger.
        Logger.d(null, msg);
    }

    public static void info(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Logger.error(tag, msg, t);
    }

    /**
     * log, logError, logException and printStackTrace all print the same stack trace through
     * Logger.
     */
    public static void log(Throwable t) {
        Logger.printStackTrace(t);
    }

    public static void logError(Throwable t) {
        Logger.printStackTrace(t);
    }

    public static void logException(Throwable t) {
        Logger.printStackTrace(t);
    }

    public static void printStackTrace(Throwable t) {
        Logger.printStackTrace(t);
    }
}
