package unnamed;

import com.evtanix.app.event.param.EQParam;

/**
 * Opens a frame through MiddlewareProxy.executorAction (ActionParam holds the action and its
 * setters); an action of a type alone goes back one page.
 */
public class ActionRequest extends RequestAction {

    public ActionRequest(int actionType) {
        super(actionType, BACK);
    }

    public ActionRequest(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public ActionRequest(int actionType, int frameId, boolean addToHistory) {
        super(actionType, frameId, addToHistory);
    }

    public ActionRequest(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
