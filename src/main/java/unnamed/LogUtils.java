package unnamed;

/** Debug notes of the fund trade pages, written to the system log under the caller's tag. */
public class LogUtils {
    public static void debug(String tag, String message) { android.util.Log.d(tag, message); }
}
