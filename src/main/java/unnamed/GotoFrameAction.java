package unnamed;

/**
 * A goto action (see ActionParam). A stock page's action also carries the stock's market when
 * withMarket is 1, so that the page can ask for the right market's data.
 */
public class GotoFrameAction extends ActionParam {

    private String market;

    public GotoFrameAction(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public GotoFrameAction(int actionType, int frameId, byte withMarket, String market) {
        super(actionType, frameId);
        if (withMarket == 1) {
            this.market = market;
        }
    }

    public String getMarket() {
        return market;
    }
}
