package unnamed;

public class UserInfoManager {

    public interface OnUserInfoUpdateListener {
    }


    private static UserInfoManager sInstance;

    public static synchronized UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoManager();
        }
        return sInstance;
    }

    public void refresh() {
    }
}
