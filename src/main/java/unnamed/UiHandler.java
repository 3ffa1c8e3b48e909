package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Work and messages for the main (UI) thread. The static calls run work there through
 * {@link UiThreadHelper2}; an instance delivers its messages on the main looper to the owner it
 * is made with, when the owner handles messages (a {@link Handler.Callback}).
 */
public class UiHandler {

    private final Handler handler;

    public UiHandler() {
        this(null);
    }

    public UiHandler(Object owner) {
        Handler.Callback callback = owner instanceof Handler.Callback ? (Handler.Callback) owner : null;
        handler = new Handler(Looper.getMainLooper(), callback);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public static void post(Runnable r) {
        UiThreadHelper2.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        UiThreadHelper2.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        UiThreadHelper2.removeCallbacks(r);
    }

    public static void runOnUi(Runnable r) {
        UiThreadHelper2.runOnUiThread(r);
    }

    public static void runOnUiThread(Runnable r) {
        UiThreadHelper2.runOnUiThread(r);
    }
}
