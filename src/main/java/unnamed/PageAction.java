package unnamed;

/**
 * A goto action (see ActionParam); an ActionRequest. Made with the action type alone it goes back
 * one page, to the page that opened the current one.
 */
public class PageAction extends ActionRequest {

    public PageAction(int actionType) {
        super(actionType);
    }

    public PageAction(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public PageAction(int actionType, int frameId, boolean addToHistory) {
        super(actionType, frameId, addToHistory);
    }

    public PageAction(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
