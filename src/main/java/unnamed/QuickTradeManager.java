package unnamed;

import android.content.Context;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * Quick trade from a web page (HXQuickTrade): opens the buy (type 1) or sell page with the stock,
 * price and amount filled in. It is on while the user's setting allows it.
 */
public class QuickTradeManager {

    public static final int TYPE_BUY = 1;
    /** The trading pages: buy and sell. */
    public static final int FRAME_BUY = 2682;
    public static final int FRAME_SELL = 2604;
    private static final QuickTradeManager INSTANCE = new QuickTradeManager();

    public static QuickTradeManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SpHelper.getBoolean("weituo_setting", "quick_trade", true);
    }

    public void placeOrder(Context context, int type, String stockCode, String price, int amount, String marketId) {
        ActionParam action = new ActionParam(ActionParam.ACTION_PUSH, type == TYPE_BUY ? FRAME_BUY : FRAME_SELL);
        // The trading page takes the stock, with the price and amount to fill in, as its EQBasicStockInfo.
        EQBasicStockInfo stock = new EQBasicStockInfo(null, stockCode, marketId);
        stock.mPrice = price;
        stock.mWTOrderNum = amount;
        action.setParam(new EQParam(1, stock));
        MiddlewareProxy.executorAction(action);
    }
}
