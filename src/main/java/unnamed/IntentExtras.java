/*
 * Static helpers that read extras from an Intent or a Bundle. A null holder, or any
 * RuntimeException thrown while reading (such as extras that fail to unparcel), gives the absent
 * answer: false, null or the caller's default. Each caught exception goes to
 * Logger.printStackTrace before that answer is returned.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads extras of Intents that other apps send: a null Intent or Bundle, or extras that fail to
 * unparcel, read as absent.
 */
public final class IntentExtras {

    /**
     * Not instantiable; every member is static.
     */
    private IntentExtras() {
    }

    public static boolean hasExtra(Intent intent, String key) {
        try {
            // The null check comes first, so a null Intent gives false without calling hasExtra.
            return intent != null && intent.hasExtra(key);
        } catch (RuntimeException e) {
            Logger.printStackTrace(e);
            return false;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        try {
            return intent == null ? defaultValue : intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            Logger.printStackTrace(e);
            return defaultValue;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getBundleExtra(key);
        } catch (RuntimeException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static String getString(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getString(key);
        } catch (RuntimeException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        try {
            // defaultValue comes back when the Bundle is null, when the key is missing and when
            // reading throws, so a caller cannot tell these cases apart.
            return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            Logger.printStackTrace(e);
            return defaultValue;
        }
    }
}
