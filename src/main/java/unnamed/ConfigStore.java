package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;

/**
 * The app's settings by name (such as "debug_network"), stored in the preferences file
 * "hexin_config"; null (or the given default) when unset.
 */
public class ConfigStore implements DataProvider {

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

    // The tables' sort (DragableListViewItemExt): "sortorder=", "sortid=" and "marketid=" lines
    // under the market's key; a market without one takes the stored default sort.

    public String getSortKey(int marketId) {
        return "sort_" + marketId;
    }

    @Override
    public String getValue(String key) {
        return key == null ? null : getString(key);
    }

    public String getFallbackKey(int marketId) {
        return "sort_default";
    }

    public String getFallbackValue(String key) {
        return getValue(key);
    }

    public String getMarketKey(int marketId) {
        return "market_" + marketId;
    }

    /** The market's name as the header shows it; "--" when none is stored. */
    public String getMarketName(int marketId) {
        String name = getValue(getMarketKey(marketId));
        return name != null ? name : "--";
    }

    /** Keeps the market's chosen sort (order, then sort id last in args) for its next start. */
    @Override
    public void requestSortedData(int marketId, int[] args, String market, String sortField) {
        putString(getSortKey(marketId), "sortorder=" + args[0] + "\nsortid=" + args[args.length - 1]
                + "\nmarketid=" + marketId);
    }
}
