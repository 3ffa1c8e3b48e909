package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The stock of the last confirmed order (StockCache, mode 1) is carried to the pages that follow
 * the order; an order that the server refused no longer carries it.
 */
public class StockRecordHelper {

    public static void remove(EQBasicStockInfo stock) {
        StockCache cache = StockCache.getInstance();
        if (stock != null && cache.stockInfo != null
                && TextUtils.equals(stock.mStockCode, cache.stockInfo.mStockCode)) {
            cache.stockInfo = null;
            cache.mode = 0;
        }
    }
}
