package unnamed;

import android.support.v4.app.FragmentActivity;

/** The gesture prompt of the account page: its settings are the signed-in holder's (see GestureConfigHelper). */
public class GestureGuideHelper {
    /** The holder's choice (the prompt declined) stays with the holder signed in. */
    public static void saveGestureState(FragmentActivity activity) {
        GestureConfigHelper.init(activity, UserInfoUtil.getUserKey(activity));
    }

    public static void saveLoginState(FragmentActivity activity, Object userKey) {
        GestureConfigHelper.init(activity, userKey == null ? null : String.valueOf(userKey));
    }
}
