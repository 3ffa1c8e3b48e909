/*
 * Adds no state or behaviour: each constructor hands its arguments unchanged to the matching
 * ExecutorRequest constructor, plain or with a history flag or page id.
 */
package unnamed;

/** An action that MiddlewareProxy.executorAction carries out (see ActionParam). */
public class RequestAction extends ExecutorRequest {

    public RequestAction(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public RequestAction(int actionType, int frameId, boolean addToHistory) {
        super(actionType, frameId, addToHistory);
    }

    public RequestAction(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
