package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper}. */
public class SharedPrefUtil {

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(null, spName, key, defValue);
    }

    public static void putBoolean(String spName, String key, boolean value) {
        SpHelper.putBoolean(null, spName, key, value);
    }

    public static int getInt(String spName, String key, int defValue) {
        return SpHelper.getInt(null, spName, key, defValue);
    }

    public static void putInt(String spName, String key, int value) {
        SpHelper.putInt(null, spName, key, value);
    }

    public static void putLong(String spName, String key, long value) {
        SpHelper.putLong(null, spName, key, value);
    }

    public static String getString(Context context, String spName, String key) {
        return SpHelper.getString(context, spName, key);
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

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(context, spName, key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SpHelper.putBoolean(context, spName, key, value);
    }
}
