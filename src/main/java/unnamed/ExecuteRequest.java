package unnamed;

/**
 * An action of a type alone, which goes back one page (see ActionRequest).
 */
public class ExecuteRequest extends ActionRequest {

    public ExecuteRequest(int actionType) {
        super(actionType);
    }
}
