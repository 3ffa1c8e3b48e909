package unnamed;

import android.content.Context;

import com.hxlogin.third.models.ThirdUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The users that third-party sign-ins (QQ, WeChat, Weibo) handed back, kept by key while the app
 * runs; the login page marks the service that signed in last (getLastLoginUser).
 */
public class ThirdLoginStore {

    public static final ThirdLoginStore INSTANCE = new ThirdLoginStore();
    public static final ThirdLoginStore instance = INSTANCE;

    private final Map<String, ThirdUserInfo> users = new HashMap<>();

    public synchronized void save(String key, ThirdUserInfo user) {
        users.put(key, user);
    }

    public synchronized ThirdUserInfo getLastLoginUser(Context context) {
        return users.get(LoginConstants.KEY_THIRD_USER);
    }
}
