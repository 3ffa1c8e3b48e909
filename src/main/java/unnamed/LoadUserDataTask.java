package unnamed;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Has the server start loading a position's profit and loss data ("Host=dataserver_loaduserdata").
 * When the job has started, the position's jobFlag becomes "1" and the handler hears 1001 (ask the
 * job's status next); when it can't start, 1000 with the server's message.
 */
public class LoadUserDataTask implements DataReceiver {

    public static final int MSG_LOAD_ERROR = 1000;
    public static final int MSG_LOAD_STARTED = 1001;

    private final PositionInfo position;
    private Handler handler;

    LoadUserDataTask(PositionInfo position) {
        this.position = position;
    }

    void start() {
        EventDispatcher.request(null, 1101, false, "Host=dataserver_loaduserdata\nUrl="
                + TaskManager.getInstance().getRequestParams(position), this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The handler hears nothing more. */
    public void cancel() {
        handler = null;
    }

    @Override
    public void receive(DataStruct data) {
        Handler target = handler;
        if (target == null) {
            return;
        }
        String error = null;
        if (data instanceof ResourceMessage) {
            try {
                JSONObject json = new JSONObject(new String(((ResourceMessage) data).getData(), "UTF-8"));
                if ("0".equals(json.optString("error_code"))) {
                    if (position != null) {
                        position.jobFlag = "1";
                    }
                    target.sendEmptyMessage(MSG_LOAD_STARTED);
                    return;
                }
                error = json.optString("error_msg");
            } catch (Exception e) {
                error = null;
            }
        } else if (data instanceof ErrorMessage) {
            error = ((ErrorMessage) data).getContent();
        }
        target.sendMessage(Message.obtain(target, MSG_LOAD_ERROR, error));
    }
}
