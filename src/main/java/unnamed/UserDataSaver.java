package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The saved user passports ("simple_database"): a user's name is marked as saved, so that its
 * passport is added once, and the saved user ids are kept in the order they were added.
 */
public class UserDataSaver {

    private static final String SP_NAME = "simple_database";
    private static final String KEY_USER_IDS = "saved_user_ids";

    private final Context context;

    public UserDataSaver(Context context) {
        this.context = context;
    }

    public void addUser(String userId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.getUserName() != null) {
            editor.putBoolean(userInfo.getUserName(), true);
        }
        String ids = sp.getString(KEY_USER_IDS, "");
        if (userId != null && !("," + ids + ",").contains("," + userId + ",")) {
            editor.putString(KEY_USER_IDS, ids.isEmpty() ? userId : ids + "," + userId);
        }
        editor.apply();
    }
}
