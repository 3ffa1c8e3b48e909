package unnamed;

/** Opens a stock's page (FrameRequest) under the older self-stock list's name (SelfcodeTable). */
public class StockOperation extends FrameRequest {

    public StockOperation(int actionType, int frameId, byte withMarket) {
        super(actionType, frameId, withMarket);
    }
}
