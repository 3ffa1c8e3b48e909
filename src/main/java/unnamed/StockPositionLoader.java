package unnamed;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

/**
 * Asks for the trading account's holdings (page 1891) for the take-profit / stop-loss condition;
 * the callback hears when they came, and getPositionData gives a stock's holding from them.
 */
public class StockPositionLoader implements DataReceiver {

    public interface Callback {
        void judgeChiCangData();
    }

    private static final int[] FIELDS = {2102, 2103, 2117, 2121, 2122, 3616};

    private Callback callback;
    private StuffTableStruct holdings;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void request() {
        MiddlewareProxy.request(3031, 1891, EventCenter.getInstanceId(this), "");
    }

    @Override
    public void receive(DataStruct data) {
        EventCenter.removeInstance(this);
        if (data instanceof StuffTableStruct) {
            holdings = (StuffTableStruct) data;
        }
        if (callback != null) {
            callback.judgeChiCangData();
        }
    }

    /**
     * The stock's holding by field (2102 code, 2103 name, 2117 amount, 2121 available, 2122 cost,
     * 3616 profit), or null when the account holds none of it.
     */
    public SparseArray<String> getPositionData(EQBasicStockInfo stockInfo) {
        if (holdings == null || stockInfo == null || !holdings.hasData(2102)) {
            return null;
        }
        String[] codes = holdings.getData(2102);
        for (int row = 0; row < codes.length; row++) {
            if (TextUtils.equals(codes[row], stockInfo.mStockCode)) {
                SparseArray<String> position = new SparseArray<>();
                for (int field : FIELDS) {
                    String[] column = holdings.getData(field);
                    if (column != null && row < column.length) {
                        position.put(field, column[row]);
                    }
                }
                return position;
            }
        }
        return null;
    }
}
