/*
 * Forwards each call to Logger: d, debug and log write at debug level, info at info level,
 * exception logs a stack trace, and logComponentEvent writes a trace line.
 */
package unnamed;

/** Log calls under this name go to {@link Logger}. */
public class LogUtil {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void exception(Throwable t) {
        Logger.printStackTrace(t);
    }

    /**
     * Logger.trace ignores level; its line holds only the three ids and the message.
     */
    public static void logComponentEvent(int frameId, int pageId, int instanceId, int level, String msg) {
        Logger.trace(frameId, pageId, instanceId, level, msg);
    }
}
