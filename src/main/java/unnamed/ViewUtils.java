package unnamed;

import android.content.Context;

/** The user's community id that the personal menu shows: the signed-in account's id. */
public class ViewUtils {

    public static String getThsId(Context context) {
        return UserInfoUtil.getUserId(context);
    }
}
