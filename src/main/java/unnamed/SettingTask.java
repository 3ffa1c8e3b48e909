package unnamed;

import android.content.Context;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The quick settings' overlay row (叠加): overlays the stock's exchange index on its chart
 * (a Shanghai one 1A0001, any other 399001), or takes off the overlay that stands, and says which.
 */
public class SettingTask {

    private final Context context;
    private final EQBasicStockInfo stock;
    private final boolean fenshi;

    public SettingTask(Context context, EQBasicStockInfo stock, boolean fenshi, QuickSettingDialog dialog) {
        this.context = context;
        this.stock = stock;
        this.fenshi = fenshi;
    }

    public void execute() {
        EQBasicStockInfo overlay = null;
        if (SettingsStore.INSTANCE.resolveStock(stock, fenshi) == null) {
            overlay = "17".equals(stock.mMarket) || "16".equals(stock.mMarket)
                    ? new EQBasicStockInfo("上证指数", "1A0001", "16") : new EQBasicStockInfo("深证成指", "399001", "32");
        }
        SettingsStore.INSTANCE.setOverlay(stock, fenshi, overlay);
        ToastUtils.show(context, overlay == null ? "已取消叠加" : "已叠加" + overlay.mStockName);
    }
}
