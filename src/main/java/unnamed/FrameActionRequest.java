package unnamed;

/** A goto action that opens a frame (page) by its id (see ActionParam); an ActionRequest. */
public class FrameActionRequest extends ActionRequest {

    public FrameActionRequest(int actionType, int frameId) {
        super(actionType, frameId);
    }
}
