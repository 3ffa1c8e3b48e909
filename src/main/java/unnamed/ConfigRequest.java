package unnamed;

/**
 * The goto action of the user centre's verify pages: (action type, frame id of the next page).
 */
public class ConfigRequest extends ProxyRequest {

    public ConfigRequest(int actionType, int frameId) {
        super(actionType, frameId);
    }
}
