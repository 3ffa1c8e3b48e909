package unnamed;

/**
 * A goto action of the stock app's pages (see ActionParam): ACTION_PUSH (1) or ACTION_REPLACE (0)
 * and the frame (page) id to open; its parameter (a ParamPair) goes to the page that opens.
 */
public class FrameOperation extends BaseRequest {

    public FrameOperation(int actionType, int frameId) {
        super(actionType, frameId);
    }

    /** A goto action whose page is not added to the page stack when addToHistory is false. */
    public FrameOperation(int actionType, int frameId, boolean addToHistory) {
        super(actionType, frameId, addToHistory);
    }
}
