package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper} (SharedPrefs). */
public class SpUtils extends SharedPrefs {

    public static void saveInt(String spName, String key, int value) {
        SpHelper.putInt(null, spName, key, value);
    }

    public static long getLong(Context context, String spName, String key) {
        return SpHelper.getLong(context, spName, key);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        SpHelper.putLong(context, spName, key, value);
    }
}
