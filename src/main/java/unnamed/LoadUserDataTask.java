package unnamed;

import android.os.Handler;

import org.json.JSONObject;

/**
 * Has the server start loading a position's profit and loss data ("Host=dataserver_loaduserdata").
 * When the job has started, the position's jobFlag becomes "1" and the handler hears 1001 (ask the
 * job's status next); when it can't start, 1000 with the server's message.
 */
public class LoadUserDataTask extends YkfxRequest {

    public static final int MSG_LOAD_ERROR = 1000;
    public static final int MSG_LOAD_STARTED = 1001;

    private final PositionInfo position;

    LoadUserDataTask(PositionInfo position) {
        super(null, MSG_LOAD_STARTED, MSG_LOAD_ERROR);
        this.position = position;
    }

    @Override
    String content() {
        return "Host=dataserver_loaduserdata\nUrl=" + TaskManager.getInstance().getRequestParams(position);
    }

    void start() {
        request();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    boolean onSuccess(JSONObject json) {
        if (position != null) {
            position.jobFlag = "1";
        }
        return super.onSuccess(json);
    }
}
