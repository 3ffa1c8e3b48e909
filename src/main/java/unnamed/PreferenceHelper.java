package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper}. */
public class PreferenceHelper {

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(context, spName, key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SpHelper.putBoolean(context, spName, key, value);
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        return SpHelper.getInt(context, spName, key, defValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        SpHelper.putInt(context, spName, key, value);
    }

    public static String getString(Context context, String spName, String key) {
        return SpHelper.getString(context, spName, key);
    }

    public static void saveString(Context context, String spName, String key, String value) {
        SpHelper.putString(context, spName, key, value);
    }
}
