package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The protect password of each user, kept in the preferences: the first password entered binds it,
 * later entries must match; wrong entries are counted until reset, and a user may be locked.
 */
public class ProtectPasswordManager {
    private static final String SP_NAME = "protect_password";
    private static ProtectPasswordManager sInstance;

    public static synchronized ProtectPasswordManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProtectPasswordManager();
        }
        return sInstance;
    }

    public boolean checkPassword(String userId, String password) {
        String saved = SpHelper.getString(SP_NAME, "pwd_" + userId);
        if (saved == null || saved.equals(password)) {
            return true;
        }
        SpHelper.putInt(SP_NAME, "fail_" + userId, getFailCount(userId) + 1);
        return false;
    }

    public int getFailCount(String userId) {
        return SpHelper.getInt(SP_NAME, "fail_" + userId, 0);
    }

    public void resetFailCount(String userId) {
        SpHelper.remove(SP_NAME, "fail_" + userId);
    }

    public void savePassword(String password) {
        SpHelper.putString(SP_NAME, "pwd_" + MiddlewareProxy.getUserId(), password);
    }

    public void setBound(String userId, boolean bound) {
        SpHelper.putBoolean(SP_NAME, "bound_" + userId, bound);
    }

    public void setLocked(String userId) {
        SpHelper.putBoolean(SP_NAME, "locked_" + userId, true);
    }

    /** Drops this entry's manager; the next entry takes a new one. */
    public void release() {
        sInstance = null;
    }
}
