package unnamed;

/** The signed-in user's data shown on the pages: read anew after a sign-in. */
public class UserDataManager {

    private static UserDataManager sInstance;

    public static synchronized UserDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserDataManager();
        }
        return sInstance;
    }

    /** Drops the trade accounts of the user before. */
    public void clear() {
        AccountManager.getInstance().clearAccounts();
    }

    public void reload() {
        requestUserInfo();
    }

    /** Reads the user's information again; the pages hear it (UserInfoManager's "loadnick"). */
    public void requestUserInfo() {
        UserInfoManager.getInstance().requestNickName();
    }
}
