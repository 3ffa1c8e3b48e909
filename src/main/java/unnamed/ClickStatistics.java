package unnamed;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * A tap on a stock in a quote list: records the tap under the list's statistics id and opens
 * the stock's time-share page (frame 2205), the same way the holdings list does ("查看盘口").
 */
public final class ClickStatistics {

    /** The stock page's frame id (CurveLayout.VER_GG_SIMPLE_FS_FRAMEID). */
    private static final int FENSHI_FRAME = 2205;

    private ClickStatistics() {
    }

    public static void jumpToFenshi(EQBasicStockInfo stockInfo, String statId, boolean usedForAll) {
        recordStockClick(stockInfo, statId, true);
        openFenshi(stockInfo, usedForAll);
    }

    /** Records the tap on a stock under the list's statistics id, with the page it opens. */
    public static void recordStockClick(EQBasicStockInfo stockInfo, String statId, boolean flag) {
        Statistics.recordEvent(statId, FENSHI_FRAME, null, flag, stockInfo.mStockCode);
    }

    /** Opens the stock's time-share page. */
    static void openFenshi(EQBasicStockInfo stockInfo, boolean usedForAll) {
        StockActionRequest action = new StockActionRequest(1, FENSHI_FRAME, (byte) 0x01, stockInfo.mMarket);
        action.setFlag(true);
        EQGotoParam gotoParam = new EQGotoParam(1, stockInfo);
        if (usedForAll) {
            gotoParam.setUsedForAll();
        }
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
    }
}
