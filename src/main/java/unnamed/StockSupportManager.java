package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/** Which stocks' K lines show the account's trades: the Shanghai and Shenzhen stocks. */
public final class StockSupportManager {

    private static final StockSupportManager INSTANCE = new StockSupportManager();

    private StockSupportManager() {
    }

    public static StockSupportManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(EQBasicStockInfo stock) {
        return stock != null && MarketUtils.isPositionTipMarket(stock.mMarket);
    }
}
