package unnamed;

/** An action that opens the frame of an id. */
public class RequestWithId extends Request {

    public RequestWithId(int actionType, int frameId) {
        super(actionType, frameId);
    }
}
