package unnamed;

/**
 * A goto action (ActionParam) under the name that the older pages give it: a frame to open
 * (FrameOperation) or a request to run (ExecutorRequest and its kinds).
 */
public class BaseRequest extends ActionOperation {

    public BaseRequest(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public BaseRequest(int actionType, int frameId, boolean addToHistory) {
        super(actionType, frameId, addToHistory);
    }

    public BaseRequest(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
