package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/** The click statistics of the quote pages (CBAS events), recorded through Statistics. */
public final class CbasUtil {

    private CbasUtil() {
    }

    public static void sendClickEvent(int type, String eventId, CbasParam param) {
        Statistics.recordCount(type, eventId, param == null ? null : param.value);
    }

    public static void sendStockClickEvent(int type, String eventId, EQBasicStockInfo stockInfo, boolean flag) {
        Statistics.recordCount(type, eventId, stockInfo == null ? null : stockInfo.mStockCode);
    }
}
