package unnamed;

import android.content.Context;

import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * A stock's (or an index's) page: the stock app's quote page (frame 2205) of code and name, opened
 * through its frame manager (MiddlewareProxy starts the stock app's main activity when needed).
 */
public class StockDetailHelper {
    private final String code;
    private final String name;

    public StockDetailHelper(Context context, String code, String name) {
        this.code = code;
        this.name = name;
    }

    /** usedForAll: the page's parameter stays for the pages opened from it. */
    public void show(boolean usedForAll) {
        StockActionRequest action = new StockActionRequest(1, 2205, (byte) 0x01, null);
        EQGotoParam param = new EQGotoParam(1, new EQBasicStockInfo(name, code));
        if (usedForAll) {
            param.setUsedForAll();
        }
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }
}
