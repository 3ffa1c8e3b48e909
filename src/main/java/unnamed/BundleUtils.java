package unnamed;

import android.os.Bundle;

/** Values of a bundle that may be null: the default when the bundle or the key is missing. */
public class BundleUtils {

    public static int getInt(Bundle bundle, String key) {
        return bundle == null ? 0 : bundle.getInt(key, 0);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getSerializable(Bundle bundle, String key) {
        return bundle == null ? null : (T) bundle.getSerializable(key);
    }

    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }

    public static boolean hasKey(Bundle bundle, String key) {
        return bundle != null && bundle.containsKey(key);
    }
}
