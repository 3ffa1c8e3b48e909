package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * The layouts and frames of a projection screen's chart cell by market: the time-share chart
 * (type 0), the K line (type 1; an index's K line draws the index figures) and the five-day
 * time-share (type 2), with the frame ids that the cell's pages send under (the stock page's,
 * CurveLayout's VER_GG_FS_FRAMEID / HORZI_GG_KLINE_FRAMEID, or the index page's).
 */
public final class CurveLayoutUtils {

    public static final int TYPE_FENSHI = 0;
    public static final int TYPE_KLINE = 1;
    public static final int TYPE_FIVE_FENSHI = 2;

    private CurveLayoutUtils() {
    }

    public static int getCurveLayoutId(int market, int type) {
        if (type == TYPE_KLINE) {
            return MarketUtils.isIndexMarket(String.valueOf(market)) ? R.layout.ps_curve_dp_kline : R.layout.ps_curve_kline;
        }
        return type == TYPE_FIVE_FENSHI ? R.layout.ps_curve_five_fenshi : R.layout.ps_curve_fenshi;
    }

    public static int getHeadLineLayoutId(int market) {
        return R.layout.ps_fenshi_headline;
    }

    /** The frames of the time-share, K-line and five-day pages of the market's kind. */
    public static int[] getFrameIdsByMarket(int market) {
        return MarketUtils.isIndexMarket(String.valueOf(market)) ? new int[] {2223, 2226, 2223}
                : new int[] {2214, 2217, 2214};
    }

    public static boolean isHuShenStock(EQBasicStockInfo stockInfo) {
        return stockInfo != null && MarketUtils.isStockMarket(stockInfo.mMarket);
    }

    /** Markets whose head line opens the quote popup: every market the pages show. */
    public static boolean supportsHangQingPopup(String market) {
        return MarketUtils.isSupportedMarket(market);
    }

    public static boolean isMarketAvailable(String market) {
        return MarketUtils.isSupportedMarket(market);
    }

    /** Gives a stock without a market the market of the code table. */
    public static void fillMarketInfo(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && (stockInfo.mMarket == null || stockInfo.mMarket.isEmpty())) {
            stockInfo.mMarket = MiddlewareProxy.getStockMarketFromDB(stockInfo.mStockCode);
        }
    }

    /** Whether two lists hold equal items in the same order. */
    public static boolean isSameList(List<?> a, List<?> b) {
        return a == null ? b == null : a.equals(b);
    }
}
