package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper}. */
public class PreferenceUtils {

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

    public static void saveString(String spName, String key, String value) {
        SpHelper.putString(null, spName, key, value);
    }
}
