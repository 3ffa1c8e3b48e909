package unnamed;

import android.text.TextUtils;

import com.evtanix.plugininterface.StockListModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The days each holding has been held (持有天数): the days that the holdings answers carried, kept by
 * stock code, fill the rows that come without them; the list hears (onDataUpdate) when days were
 * learnt that it did not show yet.
 */
public class HoldDaysManager {

    public static final String UNKNOWN = "--";
    private static final HoldDaysManager INSTANCE = new HoldDaysManager();
    private final Map<String, String> days = new HashMap<>();
    private DataUpdateListener listener;

    public static HoldDaysManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(DataUpdateListener listener) {
        this.listener = listener;
    }

    /** Keeps the days that rows carry and fills the others from what was kept ("--" where none). */
    public void fillHoldDays(List<StockListModel> stocks, boolean updateExpectedHeight) {
        boolean learnt = false;
        synchronized (this) {
            for (StockListModel stock : stocks) {
                if (stock.stockCode == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(stock.holdeDays) && !UNKNOWN.equals(stock.holdeDays)) {
                    learnt |= !stock.holdeDays.equals(days.put(stock.stockCode, stock.holdeDays));
                } else {
                    String kept = days.get(stock.stockCode);
                    stock.holdeDays = kept != null ? kept : UNKNOWN;
                }
            }
        }
        DataUpdateListener l = listener;
        if (learnt && l != null && updateExpectedHeight) {
            l.onDataUpdate();
        }
    }

    public synchronized void clear() {
        days.clear();
    }
}
