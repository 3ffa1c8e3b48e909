package unnamed;

import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * A detail page's quote of its stock: asks the quote server (frame 2250, page 1307) for the stock's
 * row (4 code, 10 price, 34818 change % ...) and hands the table to the listener until cancelled.
 */
public class YingKuiRequest implements DataReceiver {

    /** Hears the stock's quote table. */
    public interface Listener {
        void onReceive(StuffTableStruct table);
    }

    private final YKStockInfo stockInfo;
    private Listener listener;

    public YingKuiRequest(YKStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    public void request(Listener listener) {
        this.listener = listener;
        MiddlewareProxy.request(StockInfoFetcher.FRAME_ID, StockInfoFetcher.PAGE_ID, InstanceManager.getInstanceId(this),
                String.format("stocklist=%s\nmarketlist=%s\nrowcount=1", stockInfo.mStockCode, stockInfo.mMarket));
    }

    public void cancel() {
        listener = null;
        InstanceManager.unregister(this);
    }

    @Override
    public void receive(BaseMessage message) {
        Listener heard = listener;
        if (heard != null && message instanceof StuffTableStruct) {
            heard.onReceive((StuffTableStruct) message);
        }
    }
}
