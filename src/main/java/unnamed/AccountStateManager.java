package unnamed;

public class AccountStateManager {

    private static AccountStateManager sInstance;

    public static synchronized AccountStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountStateManager();
        }
        return sInstance;
    }

    public void clear() {
    }

    public void update() {
    }
}
