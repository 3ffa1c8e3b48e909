package unnamed;

/** The state of the user's trade accounts after a sign-in: the current one made active again, or all dropped. */
public class AccountStateManager {

    private static AccountStateManager sInstance;

    public static synchronized AccountStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountStateManager();
        }
        return sInstance;
    }

    public void clear() {
        AccountManager.getInstance().clearAccounts();
    }

    public void update() {
        AccountManager.getInstance().getCurrent(true);
    }
}
