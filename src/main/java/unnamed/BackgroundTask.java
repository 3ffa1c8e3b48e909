package unnamed;

/**
 * Work that a control does off the main thread on an answer of the server (CurveCtrl prepares its
 * chart's models): it hands its progress to the publisher, which passes it on to the main thread's
 * TaskCallback.onProgressUpdate.
 */
public interface BackgroundTask {

    void doInBackground(Message2 param, TaskPublisher publisher);
}
