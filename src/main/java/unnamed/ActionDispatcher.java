package unnamed;

/**
 * Opens an asset-analysis page (such as a holding's detail) for an account: hands the action, with
 * the account's service state, to ZcfxDispatcher.
 */
public class ActionDispatcher {

    private static final ActionDispatcher INSTANCE = new ActionDispatcher();

    public static ActionDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ActionRequest action, ZcfxState state, String account) {
        ZcfxDispatcher.getInstance().openPage(action, state);
    }
}
