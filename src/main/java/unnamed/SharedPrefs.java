/*
 * Static pass-throughs to SpHelper, grouped in one base class that SharedPrefUtil extends with
 * long and context-free string calls. Each overload without a Context forwards null as SpHelper's
 * context. Several pairs do exactly the same thing under different names: getIntWithContext is
 * getInt, putIntWithContext is putInt, read is getString, and save and write are putString or
 * putInt. So a value written under one name reads back under any other with the same file and key.
 */
package unnamed;

import android.content.Context;

/** Stored settings under this name: the same files and keys as {@link SpHelper}. */
public class SharedPrefs {

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(context, spName, key, defValue);
    }

    /**
     * The defValue comes back when the key is absent, as SpHelper decides.
     */
    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return SpHelper.getBoolean(null, spName, key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        SpHelper.putBoolean(context, spName, key, value);
    }

    public static void putBoolean(String spName, String key, boolean value) {
        SpHelper.putBoolean(null, spName, key, value);
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        return SpHelper.getInt(context, spName, key, defValue);
    }

    public static int getInt(String spName, String key, int defValue) {
        return SpHelper.getInt(null, spName, key, defValue);
    }

    /**
     * The same call as getInt(context, ...).
     */
    public static int getIntWithContext(Context context, String spName, String key, int defValue) {
        return SpHelper.getInt(context, spName, key, defValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        SpHelper.putInt(context, spName, key, value);
    }

    public static void putInt(String spName, String key, int value) {
        SpHelper.putInt(null, spName, key, value);
    }

    public static void putIntWithContext(Context context, String spName, String key, int value) {
        SpHelper.putInt(context, spName, key, value);
    }

    public static String getString(Context context, String spName, String key) {
        return SpHelper.getString(context, spName, key);
    }

    /**
     * The same as getString(context, ...).
     */
    public static String read(Context context, String spName, String key) {
        return SpHelper.getString(context, spName, key);
    }

    public static void save(Context context, String spName, String key, String value) {
        SpHelper.putString(context, spName, key, value);
    }

    /**
     * The same as save(context, ...) with a string.
     */
    public static void write(Context context, String spName, String key, String value) {
        SpHelper.putString(context, spName, key, value);
    }

    /**
     * Goes through putInt(context, ...), so it ends in the same SpHelper.putInt as the string-free
     * overloads.
     */
    public static void save(Context context, String spName, String key, int value) {
        putInt(context, spName, key, value);
    }

    public static void write(Context context, String spName, String key, int value) {
        putInt(context, spName, key, value);
    }
}
