package unnamed;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;

/**
 * Completes the trading pages' stocks from the quote server (as StockInfoFetcher: frame 2250,
 * page 1307, one code a line): each stock takes the answer's name where it has none, and its
 * market (also as its market type). The completed list goes to the handler as message
 * MSG_STOCKS (1005, obj: the list).
 */
public class TradeDataLoader implements DataReceiver {

    public static final int MSG_STOCKS = StockInfoFetcher.MSG_STOCKS;
    private static final int ID_CODE = 4;
    private static final int ID_NAME = 55;
    private static final int ID_MARKET = 2108;

    private final Handler handler;
    private ArrayList<StockInfo> pending = new ArrayList<>();

    public TradeDataLoader(Handler handler) {
        this.handler = handler;
    }

    /** Completes stocks; extra is added to the request's text. */
    public void loadStockInfo(ArrayList<StockInfo> stocks, String extra) {
        pending = stocks == null ? new ArrayList<>() : stocks;
        StringBuilder codes = new StringBuilder();
        for (StockInfo stock : pending) {
            codes.append(codes.length() > 0 ? "\n" : "").append(stock.stockCode);
        }
        if (!TextUtils.isEmpty(extra)) {
            codes.append("\n").append(extra);
        }
        MiddlewareProxy.request(StockInfoFetcher.FRAME_ID, StockInfoFetcher.PAGE_ID,
                InstanceManager.getInstanceId(this), codes.toString());
    }

    @Override
    public void receive(BaseMessage message) {
        if (message instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) message;
            String[] codes = table.getData(ID_CODE);
            String[] names = table.getData(ID_NAME);
            String[] markets = table.getData(ID_MARKET);
            for (int i = 0; codes != null && i < codes.length; i++) {
                for (StockInfo stock : pending) {
                    if (codes[i].equals(stock.stockCode)) {
                        complete(stock, names == null ? null : names[i], markets == null ? null : markets[i]);
                    }
                }
            }
        }
        handler.sendMessage(Message.obtain(handler, MSG_STOCKS, new ArrayList<>(pending)));
    }

    private static void complete(StockInfo stock, String name, String market) {
        if (TextUtils.isEmpty(stock.stockName) && name != null) {
            stock.stockName = name;
            stock.a = name;
            stock.o = name;
        }
        if (market != null) {
            stock.marketId = market;
            stock.marketCode = market;
            stock.market = market;
            stock.m = market;
            stock.marketType = market;
        }
    }
}
