package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/** A chart cell of the projection screen was closed: the close is counted under the stock's code. */
public final class ElementCloseHelper {

    private ElementCloseHelper() {
    }

    public static void onElementClosed(EQBasicStockInfo stockInfo) {
        Statistics.recordEvent("ps_element_close", stockInfo == null ? null : stockInfo.mStockCode);
    }
}
