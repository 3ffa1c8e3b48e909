/*
 * Thin static wrappers over SharedPreferences: every read and write opens the named file through
 * prefs, with a null Context falling back to the current application. The overloads without a
 * Context, and the save and getIntWithoutContext aliases, only forward with null, so they behave
 * like the Context versions. Writes go through apply, so a value is visible to readers in the
 * process at once while the disk write happens in the background.
 */
package unnamed;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: each value lives in the SharedPreferences file that the caller
 * names (spName) under its key. Calls without a Context use the application's.
 */
public class SpHelper {

    /**
     * MODE_PRIVATE keeps the file to this app; the same spName from any Context in the process
     * names the same file.
     */
    static SharedPreferences prefs(Context context, String spName) {
        Context ctx = context != null ? context : ActivityThread.currentApplication();
        return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String spName, String key, boolean defValue) {
        // A key stored under another type makes this getter throw ClassCastException instead of
        // giving defValue.
        return prefs(context, spName).getBoolean(key, defValue);
    }

    public static boolean getBoolean(String spName, String key, boolean defValue) {
        return getBoolean(null, spName, key, defValue);
    }

    public static void putBoolean(Context context, String spName, String key, boolean value) {
        // apply returns before the disk write finishes, so a crash right after may lose the value,
        // while a read in the same process already sees it.
        prefs(context, spName).edit().putBoolean(key, value).apply();
    }

    public static void putBoolean(String spName, String key, boolean value) {
        putBoolean(null, spName, key, value);
    }

    public static void saveBoolean(String spName, String key, boolean value) {
        putBoolean(null, spName, key, value);
    }

    public static int getInt(Context context, String spName, String key, int defValue) {
        return prefs(context, spName).getInt(key, defValue);
    }

    public static int getInt(String spName, String key, int defValue) {
        return getInt(null, spName, key, defValue);
    }

    public static int getIntWithoutContext(String spName, String key, int defValue) {
        return getInt(null, spName, key, defValue);
    }

    public static void putInt(Context context, String spName, String key, int value) {
        prefs(context, spName).edit().putInt(key, value).apply();
    }

    public static void putInt(String spName, String key, int value) {
        putInt(null, spName, key, value);
    }

    public static void saveInt(Context context, String spName, String key, int value) {
        putInt(context, spName, key, value);
    }

    public static void saveInt(String spName, String key, int value) {
        putInt(null, spName, key, value);
    }

    /** The stored long, 0 when none is stored. */
    public static long getLong(Context context, String spName, String key) {
        // With 0 as the default, a stored 0 and a missing entry read alike.
        return prefs(context, spName).getLong(key, 0L);
    }

    public static void putLong(Context context, String spName, String key, long value) {
        prefs(context, spName).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String spName, String key, String defValue) {
        return prefs(context, spName).getString(key, defValue);
    }

    /** The stored text, null when none is stored. */
    public static String getString(Context context, String spName, String key) {
        return getString(context, spName, key, null);
    }

    public static String getString(String spName, String key) {
        return getString(null, spName, key, null);
    }

    public static void putString(Context context, String spName, String key, String value) {
        prefs(context, spName).edit().putString(key, value).apply();
    }

    public static void putString(String spName, String key, String value) {
        putString(null, spName, key, value);
    }

    public static void remove(String spName, String key) {
        // Removing a key that is not stored does nothing; later reads give their default.
        prefs(null, spName).edit().remove(key).apply();
    }
}
