package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main (UI) thread: at once when already there, else posted to its looper. */
public class UiThreadHelper2 {

    private static Handler handler;

    static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    static boolean onUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(Runnable r) {
        if (r != null) {
            handler().post(r);
        }
    }

    public static void postOnUi(Runnable r) {
        post(r);
    }

    public static void postToUiThread(Runnable r) {
        post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        if (r != null) {
            handler().postDelayed(r, delayMillis);
        }
    }

    public static void runDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        postDelayed(r, delayMillis);
    }

    /** Runs r now when called on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (r == null) {
            return;
        }
        if (onUiThread()) {
            r.run();
        } else {
            post(r);
        }
    }

    public static void removeCallbacks(Runnable r) {
        if (r != null) {
            handler().removeCallbacks(r);
        }
    }

    public static void remove(Runnable r) {
        removeCallbacks(r);
    }
}
