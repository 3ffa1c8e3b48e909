package unnamed;

import android.content.Context;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

/** Opens a trading page: the buy page (2682, redirect 0) or the sell page (2604, redirect 1), with a stock where one is given. */
public class TradeStarter {

    public static final int FRAME_BUY = 2682;
    public static final int FRAME_SELL = 2604;

    private static final TradeStarter INSTANCE = new TradeStarter();

    public static TradeStarter getInstance() {
        return INSTANCE;
    }

    public void start(Context context, int redirectTo, Object stock, int source, String extra) {
        ActionRequest request = new ActionRequest(1, redirectTo == 1 ? FRAME_SELL : FRAME_BUY);
        if (stock != null) {
            request.setParam(new EQGotoParam(1, stock));
        }
        MiddlewareProxy.executorAction(request);
    }
}
