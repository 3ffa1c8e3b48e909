package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a control's BackgroundTask on a thread of its own (ModelUpdateRunnable) and hands each
 * state that the task publishes to the control's TaskCallback on the main thread.
 */
public class TaskPublisher {

    private final TaskCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public TaskPublisher(TaskCallback callback) {
        this.callback = callback;
    }

    public void publishProgress(TaskState state) {
        main.post(() -> callback.onProgressUpdate(state));
    }

    /** Starts task on param, unless control says that it is cancelled. */
    public static void execute(BackgroundTask task, TaskCallback callback, TaskControl control, Message2 param) {
        if (control.isCancel()) {
            return;
        }
        TaskPublisher publisher = new TaskPublisher(callback);
        new Thread(() -> task.doInBackground(param, publisher), "curve-task").start();
    }
}
