package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper} (SharedPrefs). */
public class PreferenceHelper extends SharedPrefs {

    public static void saveString(Context context, String spName, String key, String value) {
        SpHelper.putString(context, spName, key, value);
    }
}
