package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands the result of a screen that the login pages open (request code 3) to the one listener that
 * waits for it; the listener is dropped once it has its answer.
 */
public class ActivityResultHandler {

    public interface ResultListener {
        void onResult(Intent data, Activity activity);

        void onCanceled();
    }

    private static final ActivityResultHandler INSTANCE = new ActivityResultHandler();

    private ResultListener listener;

    public static ActivityResultHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public synchronized void handleResult(Intent data, Activity activity) {
        ResultListener waiting = listener;
        listener = null;
        if (waiting != null) {
            waiting.onResult(data, activity);
        }
    }

    public synchronized void handleCanceled() {
        ResultListener waiting = listener;
        listener = null;
        if (waiting != null) {
            waiting.onCanceled();
        }
    }

    public synchronized void reset() {
        listener = null;
    }
}
