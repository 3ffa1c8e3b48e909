package unnamed;

/** A goto action under the name the holdings lists use (GotoFrameAction: frame, with its market). */
public class ExecutorAction extends GotoFrameAction {

    public ExecutorAction(int actionType, int frameId, byte withMarket, String market) {
        super(actionType, frameId, withMarket, market);
    }
}
