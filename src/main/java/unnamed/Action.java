package unnamed;

/**
 * A goto action that MiddlewareProxy.executorAction runs: (action type, frame id) and the parameter
 * handed to the page that opens (see ActionParam).
 */
public class Action extends ActionParam {

    public Action(int actionType, int frameId) {
        super(actionType, frameId);
    }
}
