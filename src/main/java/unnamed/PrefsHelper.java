package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper}. */
public class PrefsHelper {

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(context, spName, key, defValue);
    }

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(null, spName, key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SpHelper.putBoolean(context, spName, key, value);
    }

    public static void putBoolean(String spName, String key, boolean value) {
        SpHelper.putBoolean(null, spName, key, value);
    }

    public static String getString(String spName, String key) {
        return SpHelper.getString(null, spName, key);
    }

    public static void putString(String spName, String key, String value) {
        SpHelper.putString(null, spName, key, value);
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        return SpHelper.getInt(context, spName, key, defValue);
    }
}
