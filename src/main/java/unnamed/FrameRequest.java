package unnamed;

/** A goto action of a quote list's row (see GotoFrameAction): the stock page that the row opens. */
public class FrameRequest extends GotoFrameAction {

    public FrameRequest(int actionType, int frameId, byte withMarket) {
        super(actionType, frameId, withMarket, null);
    }
}
