package unnamed;

import org.json.JSONObject;

/**
 * A request to the profit and loss data server (YkfxRequest, LoadUserDataTask, PollTask,
 * PositionQuery), whose answer is JSON: error_code "0" goes to onSuccess, which takes it when it
 * holds what the request asks for; any other answer, or a failure, to onFailure with the server's
 * error_msg (null where there is none).
 */
abstract class DataServerRequest implements DataReceiver {

    /** Takes a successful answer; false when it lacks what the request asks for. */
    abstract boolean onSuccess(JSONObject json);

    abstract void onFailure(String error);

    @Override
    public void receive(DataStruct data) {
        String error = null;
        if (data instanceof ResourceMessage) {
            try {
                JSONObject json = new JSONObject(new String(((ResourceMessage) data).getData(), "UTF-8"));
                if ("0".equals(json.optString("error_code")) && onSuccess(json)) {
                    return;
                }
                error = json.optString("error_msg");
            } catch (Exception e) {
                error = null;
            }
        } else if (data instanceof ErrorMessage) {
            error = ((ErrorMessage) data).getContent();
        }
        onFailure(error);
    }
}
