package unnamed;

/** Log calls under this name go to {@link Logger}. */
public class AppLogger {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
