package unnamed;

/**
 * A goto action that the page hands to MiddlewareProxy.executorAction with the parameters that it
 * adds (see ActionParam).
 */
public class ProxyRequest extends ActionParam {

    public ProxyRequest(int actionType, int frameId) {
        super(actionType, frameId);
    }
}
