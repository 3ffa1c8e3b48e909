package unnamed;

/**
 * A profit and loss data job that the server is polled about; its listener hears the job's status
 * until the task is stopped and released.
 */
public class PollTask {

    public interface PollTaskListener {
        /** status "0": the data is ready to be queried; "1": still running; any other: failed. */
        void notifyJobStatus(String status, String pollInfo);

        void notifyJobStatusError(String jobId);
    }

    final PositionInfo position;
    private PollTaskListener listener;
    private boolean stopped;

    PollTask(PositionInfo position) {
        this.position = position;
    }

    public void setListener(PollTaskListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        listener = null;
    }
}
