package unnamed;

import android.app.ActivityThread;

/**
 * Texts of the app's string resources (addresses and messages) by resource id; an address's server
 * part "{server}" is read from the settings ({@link UrlConfigManager#withServer}).
 */
public class StringResolver {

    private static final StringResolver INSTANCE = new StringResolver();

    public static StringResolver getInstance() {
        return INSTANCE;
    }

    public static StringResolver get() {
        return INSTANCE;
    }

    public String getString(int resId) {
        return UrlConfigManager.withServer(ActivityThread.currentApplication().getString(resId));
    }

    public String resolve(int resId) {
        return getString(resId);
    }
}
