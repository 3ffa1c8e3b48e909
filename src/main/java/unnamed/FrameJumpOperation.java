package unnamed;

/** Opens a stock's page (FrameRequest) under the paid stock pick's name (DBXGTable). */
public class FrameJumpOperation extends FrameRequest {

    public FrameJumpOperation(int actionType, int frameId, byte withMarket) {
        super(actionType, frameId, withMarket);
    }
}
