package unnamed;

import org.json.JSONObject;

/**
 * A profit and loss data job that the server is polled about; its listener hears the job's status
 * until the task is stopped and released. A task that is started (TaskManager.createJobStatusTask)
 * asks the server once for the job of its position ("Host=dataserver_jobstatus"): the answer's
 * ex_data holds the status and how far the job has come.
 */
public class PollTask implements DataReceiver {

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
        PollTaskListener target = listener;
        if (stopped || target == null) {
            return;
        }
        if (data instanceof ResourceMessage) {
            try {
                JSONObject json = new JSONObject(new String(((ResourceMessage) data).getData(), "UTF-8"));
                JSONObject exData = json.optJSONObject("ex_data");
                if ("0".equals(json.optString("error_code")) && exData != null) {
                    target.notifyJobStatus(exData.optString("status"), exData.optString("percent"));
                } else {
                    target.notifyJobStatusError(json.optString("error_msg"));
                }
            } catch (Exception e) {
                target.notifyJobStatusError(null);
            }
        } else if (data instanceof ErrorMessage) {
            target.notifyJobStatusError(((ErrorMessage) data).getContent());
        }
    }
}
