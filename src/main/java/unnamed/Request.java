package unnamed;

/** An action that opens a frame, with a URL where the frame shows one. */
public class Request extends ActionRequest {

    protected String url;

    public Request(int actionType, int frameId) {
        super(actionType, frameId);
    }

    public Request(int actionType, int frameId, String url) {
        super(actionType, frameId);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
