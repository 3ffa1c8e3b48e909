package unnamed;

/**
 * The action that ends the app (a forced update's exit button): the frame manager closes every
 * activity of the app (AppManager.exitApp).
 */
public class ExitRequest extends ActionParam {

    public ExitRequest(int actionType) {
        super(actionType, BACK);
    }
}
