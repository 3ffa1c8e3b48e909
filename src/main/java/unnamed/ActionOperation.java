package unnamed;

/** A goto action (ActionParam) under the paid stock pick's name (DBXGTable): BaseRequest and its kinds are ones. */
public class ActionOperation extends ActionParam {

    public ActionOperation(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public ActionOperation(int actionType, int frameId, boolean addToHistory) {
        super(actionType, frameId, addToHistory);
    }

    public ActionOperation(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
