package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes stocks from the quote server: asks for the quotes of their codes (frame 2250, page
 * 1307, one code a line) and fills in each stock's name and market (2108) from the answer. The
 * completed list goes to the callback, and to the handler as message MSG_STOCKS (obj: the list).
 * A lookup of one code (fetch(String), the stock search) answers in the search's messages instead:
 * MSG_FOUND (obj: the stocks that the answer named, data "bundle_key": the code) or MSG_NONE.
 */
public class StockInfoFetcher implements DataReceiver {

    public static final int FRAME_ID = 2250;
    public static final int PAGE_ID = 1307;
    public static final int MSG_STOCKS = 1005;
    public static final int MSG_FOUND = 1002;
    public static final int MSG_NONE = 1003;
    private static final int ID_CODE = 4;
    private static final int ID_NAME = 55;
    private static final int ID_MARKET = 2108;

    /** Hears the completed stocks. */
    public interface Callback {
        void onResult(List<EQBasicStockInfo> list);
    }

    private final Handler handler;
    private List<EQBasicStockInfo> pending = new ArrayList<>();
    private Callback callback;
    /** The code that fetch(String) looks up, else null. */
    private String keyword;
    /** Whether only the pending stocks without a market are asked for. */
    private boolean onlyMissing;

    public StockInfoFetcher(Handler handler) {
        this.handler = handler;
    }

    /** Completes the stocks of list (EQBasicStockInfo); callback hears them (onlyMissing: only those without a market are asked for). */
    public void requestMarketIds(List<?> list, boolean onlyMissing, Callback callback) {
        this.callback = callback;
        this.keyword = null;
        this.onlyMissing = onlyMissing;
        List<EQBasicStockInfo> stocks = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof EQBasicStockInfo) {
                stocks.add((EQBasicStockInfo) item);
            }
        }
        send(stocks);
    }

    public void fetch(List<EQBasicStockInfo> list) {
        requestMarketIds(list, false, null);
    }

    public void query(List<?> list) {
        requestMarketIds(list, false, null);
    }

    public void request(List<EQBasicStockInfo> list) {
        requestMarketIds(list, false, null);
    }

    /** Looks up the stock of code. */
    public void fetch(String code) {
        List<EQBasicStockInfo> stocks = new ArrayList<>();
        stocks.add(new EQBasicStockInfo(null, code));
        this.callback = null;
        this.keyword = code;
        this.onlyMissing = false;
        send(stocks);
    }

    private void send(List<EQBasicStockInfo> stocks) {
        pending = stocks;
        StringBuilder codes = new StringBuilder();
        boolean asked = false;
        for (EQBasicStockInfo stock : stocks) {
            if (onlyMissing && !TextUtils.isEmpty(stock.mMarket)) {
                continue;
            }
            codes.append(codes.length() > 0 ? "\n" : "").append(stock.mStockCode);
            asked = true;
        }
        if (!asked) {
            deliver();
            return;
        }
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, InstanceManager.getInstanceId(this), codes.toString());
    }

    @Override
    public void receive(BaseMessage message) {
        if (message instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) message;
            String[] codes = table.getData(ID_CODE);
            String[] names = table.getData(ID_NAME);
            String[] markets = table.getData(ID_MARKET);
            for (int i = 0; codes != null && i < codes.length; i++) {
                for (EQBasicStockInfo stock : pending) {
                    if (codes[i].equals(stock.mStockCode)) {
                        // A stock that kept its market was not asked for.
                        if (onlyMissing && !TextUtils.isEmpty(stock.mMarket)) {
                            continue;
                        }
                        if (TextUtils.isEmpty(stock.mStockName) && names != null) {
                            stock.mStockName = names[i];
                        }
                        if (markets != null) {
                            stock.mMarket = markets[i];
                        }
                    }
                }
            }
        }
        deliver();
    }

    private void deliver() {
        if (keyword != null) {
            ArrayList<EQBasicStockInfo> found = new ArrayList<>();
            for (EQBasicStockInfo stock : pending) {
                if (!TextUtils.isEmpty(stock.mMarket)) {
                    found.add(stock);
                }
            }
            Message message = Message.obtain(handler, found.isEmpty() ? MSG_NONE : MSG_FOUND, found);
            Bundle data = new Bundle();
            data.putString("bundle_key", keyword);
            message.setData(data);
            handler.sendMessage(message);
            return;
        }
        final List<EQBasicStockInfo> result = new ArrayList<>(pending);
        final Callback heard = callback;
        handler.post(() -> {
            if (heard != null) {
                heard.onResult(result);
            }
        });
        handler.sendMessage(Message.obtain(handler, MSG_STOCKS, result));
    }
}
