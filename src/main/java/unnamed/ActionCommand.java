package unnamed;

/**
 * The trading pages' name for the frame action (ActionRequest): new ActionCommand(1, 2629, 2640)
 * opens frame 2629 at page 2640, as the IndexedPageRequest(1, 2629, 2640) that Transaction sends
 * for the same page; new ActionCommand(1) alone goes back one page.
 */
public class ActionCommand extends ActionRequest {

    public ActionCommand(int actionType) {
        super(actionType);
    }

    public ActionCommand(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
