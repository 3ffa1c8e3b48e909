package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper}. */
public class SpUtils {

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(null, spName, key, defValue);
    }

    public static void putBoolean(String spName, String key, boolean value) {
        SpHelper.putBoolean(null, spName, key, value);
    }

    public static int getInt(String spName, String key, int defValue) {
        return SpHelper.getInt(null, spName, key, defValue);
    }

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
