package unnamed;

/** Stored settings under this name: the same files and keys as {@link SpHelper} (SharedPrefs). */
public class PreferenceUtils extends SharedPrefs {

    public static void saveString(String spName, String key, String value) {
        SpHelper.putString(null, spName, key, value);
    }
}
