package unnamed;

import android.content.Context;

/** The phone operator's settings (PreferenceUtil) under the SMS registration's name: getValue. */
public class UserPrefs extends PreferenceUtil {

    public UserPrefs(Context context) {
        super(context);
    }

    public String getValue(String key) {
        return getString(key);
    }
}
