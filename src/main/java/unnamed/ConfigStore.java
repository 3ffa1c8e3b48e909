package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * The app's settings by name (such as "debug_network"), stored in the preferences file
 * "hexin_config"; null (or the given default) when unset.
 */
public class ConfigStore {

    static final String FILE = "hexin_config";

    private SharedPreferences preferences() {
        return HexinApplication.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    /** Whether the sales departments' list is on (the sales settings page switches it). */
    public boolean isSalesEnabled() {
        return preferences().getBoolean("sales_enabled", false);
    }

    public void setSalesEnabled(boolean enabled) {
        preferences().edit().putBoolean("sales_enabled", enabled).apply();
    }

    /** The screen brightness that the light settings chose (0 to 255; 155 when unset). */
    public int getBrightness() {
        return preferences().getInt("brightness", 155);
    }

    public void setBrightness(int brightness) {
        preferences().edit().putInt("brightness", brightness).apply();
    }

    public boolean isAutoBrightness() {
        return preferences().getBoolean("auto_brightness", false);
    }

    public void setAutoBrightness(boolean auto) {
        preferences().edit().putBoolean("auto_brightness", auto).apply();
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
