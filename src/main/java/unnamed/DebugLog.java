package unnamed;

/** The fund trade pages' error notes, written to the system log. */
public class DebugLog {
    private static final String TAG = "fund";

    public static void log(String message) { android.util.Log.e(TAG, message); }
    public static void print(String message) { log(message); }
    public static void record(String message) { log(message); }
    public static void report(String message) { log(message); }
}
