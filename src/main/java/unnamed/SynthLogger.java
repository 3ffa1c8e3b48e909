package unnamed;

import android.util.Log;

/** Log of the speech synthesis session (service, network receiver) under one tag. */
public class SynthLogger {
    private static final String TAG = "Synthesize";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
