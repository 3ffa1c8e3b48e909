package unnamed;

public class UserDataManager {

    private static UserDataManager sInstance;

    public static synchronized UserDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserDataManager();
        }
        return sInstance;
    }

    public void clear() {
    }

    public void reload() {
    }

    public void requestUserInfo() {
    }
}
