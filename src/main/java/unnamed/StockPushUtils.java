package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/** Which stocks' pushes bring holdings: those of the markets that show holding tips. */
public final class StockPushUtils {

    private StockPushUtils() {
    }

    public static boolean supportsChiCang(EQBasicStockInfo stock) {
        return stock != null && MarketUtils.isHoldingTipMarket(stock.mMarket);
    }
}
