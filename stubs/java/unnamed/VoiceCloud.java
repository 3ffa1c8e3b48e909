package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the speech cloud's custom voice service (it creates the task that a user's own
 * voice is trained under and keeps the training queue); the cloud can't be had here. Every request
 * is answered, on the main thread, through its callback's onFailure: the service is not available.
 */
public class VoiceCloud {

    /** The answer to a request: the cloud's JSON text, or why there is none. */
    public interface Callback {
        void onSuccess(String answer);

        void onFailure(String message);
    }

    public static final String NOT_AVAILABLE = "speech cloud not available";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Asks for a new custom voice task; the answer would be {"taskId": ...}. */
    public static void createTask(String userId, Callback callback) {
        refuse(callback);
    }

    /** Asks where a task stands in the training queue; the answer would be a QueueBean's JSON. */
    public static void queryQueue(String taskId, Callback callback) {
        refuse(callback);
    }

    private static void refuse(final Callback callback) {
        MAIN.post(() -> callback.onFailure(NOT_AVAILABLE));
    }
}
