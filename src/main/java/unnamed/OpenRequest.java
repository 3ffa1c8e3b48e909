package unnamed;

import android.os.Handler;

/**
 * Opens profit and loss analysis for a position ("Host=dataserver_ykkt"), with the risk notice's
 * kind of consent (riskauth "2": the asset analysis page's, "1": any other): message 3 when open,
 * 4 with the server's message when not.
 */
public class OpenRequest extends YkfxRequest {

    private PositionInfo position;
    private String riskAuthType;

    public OpenRequest(Handler handler) {
        super(handler, 3, 4);
    }

    public void setParams(PositionInfo position, String riskAuthType) {
        this.position = position;
        this.riskAuthType = riskAuthType;
    }

    @Override
    String content() {
        return "Host=dataserver_ykkt\nUrl=" + TaskManager.getInstance().getRequestParams(position)
                + "&riskauth=" + riskAuthType;
    }
}
