package unnamed;

import android.util.Log;

/**
 * The app's log. Every level goes to android.util.Log under the caller's tag; several names write
 * one level, under the names the callers use.
 * Debug mode (system property "evtanix.debug") turns on the debug-only records and lines.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Hexin";

    private static boolean debug = Boolean.getBoolean("evtanix.debug");

    public static boolean isDebug() {
        return debug;
    }

    /** Turns debug mode on or off (the fund app's developer menu). */
    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static boolean isDebugMode() {
        return debug;
    }

    /** True when the app talks to the production servers, that is when not in debug mode. */
    public static boolean isOnlineEnvironment() {
        return !debug;
    }

    public static void verbose(String tag, String msg) {
        Log.v(tagOf(tag), String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tagOf(tag), String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void logEnter(String tag, String msg) {
        w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tagOf(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logExit(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tagOf(tag), String.valueOf(msg), t);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    /** A push channel's log line: the channel, its state and result codes, and the message. */
    public static void log(String tag, int channel, int state, int code, String msg) {
        d(tag, "channel=" + channel + " state=" + state + " code=" + code + " " + msg);
    }

    public static void begin(String tag, String method) {
        d(tag, method + " begin");
    }

    public static void end(String tag, String method) {
        d(tag, method + " end");
    }

    public static void traceBegin(String tag, String method) {
        begin(tag, method);
    }

    public static void traceEnd(String tag, String method) {
        end(tag, method);
    }

    public static void enter(String tag, String method) {
        d(tag, method + " enter");
    }

    public static void enterMethod(String tag, String method) {
        enter(tag, method);
    }

    public static void exit(String tag, String method) {
        d(tag, method + " exit");
    }

    public static void exitMethod(String tag, String method) {
        exit(tag, method);
    }

    public static void leave(String tag, String method) {
        exit(tag, method);
    }

    public static void printStackTrace(Throwable t) {
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }

    public static void logException(Throwable t) {
        printStackTrace(t);
    }

    public static void printException(Throwable t) {
        printStackTrace(t);
    }

    public static void log(Throwable t) {
        printStackTrace(t);
    }

    public static void error(Throwable t) {
        printStackTrace(t);
    }

    public static void e(Throwable t) {
        printStackTrace(t);
    }

    private static String tagOf(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }

    /** A request's trace line: frame, page, instance ids, a level and the text. */
    public static void trace(int frameId, int pageId, int instanceId, int level, String msg) {
        d(DEFAULT_TAG, frameId + "/" + pageId + "/" + instanceId + " " + msg);
    }

    public static void logEvent(int frameId, int pageId, int instanceId, int level, String msg) {
        trace(frameId, pageId, instanceId, level, msg);
    }

    public static void logStatistics(int frameId, int pageId, int instanceId, int level, String msg) {
        trace(frameId, pageId, instanceId, level, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        Log.w(tagOf(tag), String.valueOf(msg), t);
    }
}
