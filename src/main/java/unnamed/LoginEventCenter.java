package unnamed;

/**
 * The trading login's listeners (LoginStateManager) under the name the buy and sell pages give
 * them: a page registered here hears how each trading login ended.
 */
public class LoginEventCenter {

    /** A page that hears of the trading login (LoginStateManager.LoginStateListener). */
    public interface LoginEventListener extends LoginStateManager.LoginStateListener {
    }

    private static final LoginEventCenter INSTANCE = new LoginEventCenter();

    public static LoginEventCenter getInstance() {
        return INSTANCE;
    }

    public void register(LoginEventListener listener) {
        LoginStateManager.getInstance().addLoginStateListener(listener);
    }

    public void unregister(LoginEventListener listener) {
        LoginStateManager.getInstance().removeLoginStateListener(listener);
    }
}
