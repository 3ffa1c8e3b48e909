package unnamed;

import android.os.Handler;

/**
 * Signs the profit and loss agreement for a position under the account's sign code
 * ("Host=dataserver_ykqy"): message 1 when signed, 2 with the server's message when not.
 */
public class SignRequest extends YkfxRequest {

    private PositionInfo position;
    private String signCode;

    public SignRequest(Handler handler) {
        super(handler, 1, 2);
    }

    public void setParams(PositionInfo position, String signCode) {
        this.position = position;
        this.signCode = signCode;
    }

    @Override
    String content() {
        return "Host=dataserver_ykqy\nUrl=" + TaskManager.getInstance().getRequestParams(position)
                + "&scheme=" + (signCode == null ? "" : signCode);
    }
}
