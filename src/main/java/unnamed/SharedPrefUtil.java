package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper} (SharedPrefs). */
public class SharedPrefUtil extends SharedPrefs {

    public static void putLong(String spName, String key, long value) {
        SpHelper.putLong(null, spName, key, value);
    }

    public static String getString(String spName, String key) {
        return SpHelper.getString(null, spName, key);
    }

    public static void putString(Context context, String spName, String key, String value) {
        SpHelper.putString(context, spName, key, value);
    }

    public static void putString(String spName, String key, String value) {
        SpHelper.putString(null, spName, key, value);
    }
}
