package unnamed;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Asks the quote server about one stock (as StockInfoFetcher: frame 2250, page 1307, its code) and
 * tells its listeners the stock's type (its market) and, where the flag is on, the completed stock.
 */
public class StockInfoRequester implements DataReceiver {

    private static final int ID_CODE = 4;
    private static final int ID_NAME = 55;
    private static final int ID_MARKET = 2108;

    /** Hears the type of the stock asked about. */
    public interface StockTypeListener {
        void onStockTypeReceive(String stockType, EQBasicStockInfo stockInfo);
    }

    /** Hears the completed stock. */
    public interface OnStockInfoListener {
        void dispathStockInfo(EQBasicStockInfo stockInfo);
    }

    private StockTypeListener stockTypeListener;
    private OnStockInfoListener listener;
    private boolean dispatchStock = true;
    private EQBasicStockInfo pending;

    public void setStockTypeListener(StockTypeListener listener) {
        this.stockTypeListener = listener;
    }

    public void setListener(OnStockInfoListener listener) {
        this.listener = listener;
    }

    /** Whether the completed stock goes to the OnStockInfoListener too (on by default). */
    public void setFlag(boolean dispatchStock) {
        this.dispatchStock = dispatchStock;
    }

    public void request(EQBasicStockInfo stock) {
        pending = stock;
        if (stock != null) {
            MiddlewareProxy.request(StockInfoFetcher.FRAME_ID, StockInfoFetcher.PAGE_ID,
                    InstanceManager.getInstanceId(this), stock.mStockCode);
        }
    }

    @Override
    public void receive(BaseMessage message) {
        EQBasicStockInfo stock = pending;
        if (stock == null || !(message instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        String[] codes = table.getData(ID_CODE);
        String[] names = table.getData(ID_NAME);
        String[] markets = table.getData(ID_MARKET);
        for (int i = 0; codes != null && i < codes.length; i++) {
            if (codes[i].equals(stock.mStockCode)) {
                if (names != null) {
                    stock.mStockName = names[i];
                }
                if (markets != null) {
                    stock.mMarket = markets[i];
                }
            }
        }
        if (stockTypeListener != null) {
            stockTypeListener.onStockTypeReceive(stock.mMarket, stock);
        }
        if (dispatchStock && listener != null) {
            listener.dispathStockInfo(stock);
        }
    }

    /** Hears no more answers. */
    public void release() {
        InstanceManager.removeInstance(this);
        pending = null;
        stockTypeListener = null;
        listener = null;
    }
}
