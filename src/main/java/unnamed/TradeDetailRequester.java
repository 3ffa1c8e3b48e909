package unnamed;

import android.content.Context;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * Asks for the account's trades in a stock within a K-line page's bounds, under the holdings'
 * page (DataRequestManager's), from the frame that shows the chart: it hands the caller a task
 * that sends the request when executed, with the stock it asks for.
 */
public final class TradeDetailRequester {

    public static final TradeDetailRequester INSTANCE = new TradeDetailRequester();

    /** Gets the ready task and the stock it asks for. */
    public interface Callback {
        void onReady(RequestTask task, EQBasicStockInfo stock);
    }

    private TradeDetailRequester() {
    }

    /** type: 1 the time-share, 2 the K line. */
    public void request(Callback callback, Context context, int frameId, EQBasicStockInfo stock, int type,
            TradeDetailParams params) {
        if (stock == null || stock.mStockCode == null) {
            return;
        }
        String text = "stockcode=" + stock.mStockCode + "\nmarketcode=" + stock.mMarket + "\ntype=" + type
                + params.toRequestText();
        RequestTask task = new RequestTask(() -> MiddlewareProxy.request(frameId, DataRequestManager.CHICANG_PAGE_ID,
                InstanceManager.getInstanceId(this), text));
        callback.onReady(task, stock);
    }
}
