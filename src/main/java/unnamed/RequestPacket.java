package unnamed;

/** A goto action of a stock-pick list's row (see GotoFrameAction): the stock page that the row opens. */
public class RequestPacket extends GotoFrameAction {

    public RequestPacket(int actionType, int frameId, byte withMarket) {
        super(actionType, frameId, withMarket, null);
    }
}
