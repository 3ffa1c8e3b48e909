package unnamed;

import org.json.JSONObject;

/**
 * A profit and loss data job that the server is polled about; its listener hears the job's status
 * until the task is stopped and released. A task that is started (TaskManager.createJobStatusTask)
 * asks the server once for the job of its position ("Host=dataserver_jobstatus"): the answer's
 * ex_data holds the status and how far the job has come.
 */
public class PollTask extends DataServerRequest {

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

    /** Asks the server for the position's job status. */
    void start() {
        EventDispatcher.request(null, 1101, false, "Host=dataserver_jobstatus\nUrl="
                + TaskManager.getInstance().getRequestParams(position), this);
    }

    @Override
    public void receive(DataStruct data) {
        if (!stopped && listener != null && (data instanceof ResourceMessage || data instanceof ErrorMessage)) {
            super.receive(data);
        }
    }

    @Override
    boolean onSuccess(JSONObject json) {
        JSONObject exData = json.optJSONObject("ex_data");
        if (exData != null) {
            listener.notifyJobStatus(exData.optString("status"), exData.optString("percent"));
        }
        return exData != null;
    }

    @Override
    void onFailure(String error) {
        listener.notifyJobStatusError(error);
    }
}
