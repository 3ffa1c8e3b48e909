package unnamed;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * A request of the profit and loss agreement (SignRequest, OpenRequest) to the data server: the
 * answer's error_code "0" posts the success message to the page's handler, any other answer the
 * failure message with the server's error_msg.
 */
abstract class YkfxRequest extends DataServerRequest {

    Handler handler;
    private final int successWhat;
    private final int failureWhat;

    YkfxRequest(Handler handler, int successWhat, int failureWhat) {
        this.handler = handler;
        this.successWhat = successWhat;
        this.failureWhat = failureWhat;
    }

    /** The request's host and parameters. */
    abstract String content();

    public void request() {
        EventDispatcher.request(null, 1101, false, content(), this);
    }

    /** The page hears nothing more. */
    public void release() {
        handler = null;
    }

    public void cancel() {
        release();
    }

    @Override
    public void receive(DataStruct data) {
        if (handler != null) {
            super.receive(data);
        }
    }

    @Override
    boolean onSuccess(JSONObject json) {
        handler.sendEmptyMessage(successWhat);
        return true;
    }

    @Override
    void onFailure(String error) {
        handler.sendMessage(Message.obtain(handler, failureWhat, error));
    }
}
