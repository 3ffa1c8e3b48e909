package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The charts' quick settings kept on the device: the stock overlaid on a stock's time-share or
 * K-line chart (叠加), by chart and stock (settings file sp_quickset_diejia: "name|code|market").
 */
public final class SettingsStore {

    public static final SettingsStore INSTANCE = new SettingsStore();
    static final String SP_DIEJIA = "sp_quickset_diejia";

    /** Whether the chart's refresh comes from its page coming to the foreground. */
    private boolean fromForeground;

    private SettingsStore() {
    }

    public void setFromForeground(boolean fromForeground) {
        this.fromForeground = fromForeground;
    }

    static String key(EQBasicStockInfo stock, boolean fenshi) {
        return (fenshi ? "fenshi_" : "kxian_") + stock.mStockCode + "_" + stock.mMarket;
    }

    /** The stock overlaid on the chart of stock; null when none is. */
    public EQBasicStockInfo resolveStock(EQBasicStockInfo stock, boolean fenshi) {
        String value = SpHelper.getString(SP_DIEJIA, key(stock, fenshi));
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] parts = value.split("\\|", -1);
        return parts.length == 3 ? new EQBasicStockInfo(parts[0], parts[1], parts[2]) : null;
    }

    void setOverlay(EQBasicStockInfo stock, boolean fenshi, EQBasicStockInfo overlay) {
        if (overlay == null) {
            SpHelper.remove(SP_DIEJIA, key(stock, fenshi));
        } else {
            SpHelper.putString(SP_DIEJIA, key(stock, fenshi),
                    overlay.mStockName + "|" + overlay.mStockCode + "|" + overlay.mMarket);
        }
    }
}
