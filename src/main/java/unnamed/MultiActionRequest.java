package unnamed;

/** A goto action that opens a frame with one of its pages (the frame's page given beside it). */
public class MultiActionRequest extends ActionRequest {

    public MultiActionRequest(int actionType, int frameId, int pageId) {
        super(actionType, frameId, pageId);
    }
}
