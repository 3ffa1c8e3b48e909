package unnamed;

public class UserInfoManager {

    public interface OnUserInfoUpdateListener {
    }
}

