package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

/** Completes a stock before a chart opens on it: its name from the code table where it has none. */
public final class StockInfoHelper {

    private StockInfoHelper() {
    }

    public static void handleStockInfo(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && stockInfo.mStockCode != null
                && (stockInfo.mStockName == null || stockInfo.mStockName.isEmpty())) {
            stockInfo.mStockName = MiddlewareProxy.getStockNameFromDB(stockInfo.mStockCode, stockInfo.mMarket);
        }
    }
}
