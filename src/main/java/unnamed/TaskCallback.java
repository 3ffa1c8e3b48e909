package unnamed;

/** The main-thread side of a BackgroundTask: each state that the task publishes. */
public interface TaskCallback {

    boolean onProgressUpdate(Object... param);
}
