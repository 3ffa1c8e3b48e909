package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The protect password under the protect-password entry's name: AccountManager keeps it, its
 * failed tries and the lock. The first password entered sets it; later entries must match.
 */
public class ProtectPasswordManager {
    private static ProtectPasswordManager sInstance;

    public static synchronized ProtectPasswordManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProtectPasswordManager();
        }
        return sInstance;
    }

    public boolean checkPassword(String userId, String password) {
        AccountManager accounts = AccountManager.getInstance();
        return !accounts.hasPassword(userId) || accounts.verifyPassword(userId, password);
    }

    public int getFailCount(String userId) {
        return AccountManager.getInstance().getFailCount(userId);
    }

    public void resetFailCount(String userId) {
        AccountManager.getInstance().resetFailCount(userId);
    }

    public void savePassword(String password) {
        AccountManager.getInstance().savePassword(MiddlewareProxy.getUserId(), password);
    }

    public void setBound(String userId, boolean bound) {
        AccountManager.getInstance().setBindState(userId, bound);
    }

    /** Locks the signed-in user's accounts (userId is the signed-in user's). */
    public void setLocked(String userId) {
        AccountManager.getInstance().lockAccounts();
    }

    /** Drops this entry's manager; the next entry takes a new one. */
    public void release() {
        sInstance = null;
    }
}
