package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * The app's settings by name (such as "debug_network"), stored in the preferences file
 * "hexin_config"; null when unset.
 */
public class ConfigStore {

    static final String FILE = "hexin_config";

    private SharedPreferences preferences() {
        return HexinApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
