/*
 * Reads intent extras and bundle values, returning the default or null when the intent or bundle
 * is null instead of calling into it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

/** Extras of an intent and values of a bundle that may be null. */
public class BundleUtil {

    /**
     * A missing key also gives defValue, because getBooleanExtra takes it as its fallback.
     */
    public static boolean getBoolean(Intent intent, String key, boolean defValue) {
        return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
    }

    public static int getInt(Intent intent, String key, int defValue) {
        return intent == null ? defValue : intent.getIntExtra(key, defValue);
    }

    public static String getString(Intent intent, String key) {
        return intent == null ? null : intent.getStringExtra(key);
    }

    public static Bundle getBundle(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getBundle(key);
    }

    /**
     * Delegates to BundleUtils.getString, which likewise gives null for a null bundle.
     */
    public static String getString(Bundle bundle, String key) {
        return BundleUtils.getString(bundle, key);
    }
}
