package unnamed;

/**
 * An action that MiddlewareProxy.executorAction carries out (see ActionParam, which holds the
 * action: its type, the frame and page that it opens, its parameter and how the page stack takes
 * it).
 */
public class ExecutorRequest extends BaseRequest {

    public ExecutorRequest(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public ExecutorRequest(int actionType, int frameId, boolean addToHistory) {
        super(actionType, frameId, addToHistory);
    }

    public ExecutorRequest(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
