package unnamed;

/** An action that opens a frame at one of its pages. */
public class IndexedPageRequest extends ActionRequest {

    public IndexedPageRequest(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
