package unnamed;

/** A goto action that opens a frame (page) by its id (see ActionParam). */
public class FrameActionRequest extends ActionParam {

    public FrameActionRequest(int actionType, int frameId) {
        super(actionType, frameId);
    }
}
