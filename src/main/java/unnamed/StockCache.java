package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The stock of the last confirmed order, kept for the pages that follow it (mode 1: kept by the
 * buy or sell page's confirmation).
 */
public class StockCache {

    private static final StockCache INSTANCE = new StockCache();

    public EQBasicStockInfo stockInfo;
    public int mode;

    public static StockCache getInstance() {
        return INSTANCE;
    }
}
