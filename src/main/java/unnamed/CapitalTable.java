package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The capital of a trading account for the capital and first pages: requests the account's holdings
 * and capital (DataRequestManager's page 1891), or reads a kept answer of them, and hands them to its
 * listener and callback (the capital under the answer's ids and under ThemeIds') (updateCaptialView, updateStockListView, requestHangqing with the held
 * codes, notifySyncSucc); quotes update the holdings' prices, today's deals go on as they come.
 */
public class CapitalTable implements DataReceiver {

    /** A page that shows the capital and the holdings. */
    public interface CapitalListener {

        default void updateCaptialView(Hashtable<Integer, String> values) {
        }

        default void updateStockListView(ArrayList<StockListModel> stockList) {
        }

        default boolean isNeedUpdateStockListView() {
            return true;
        }

        /** Asks for the quotes of codes ("code|code|..."). */
        default void requestHangqing(String stockCode) {
        }

        default void notifyDRCJDataArrive(Message2 message) {
        }

        default void notifySyncSucc() {
        }
    }

    public interface Callback extends CapitalListener {
    }

    public Callback callback;
    public CapitalListener listener;
    public Object owner;
    public Object page;
    /** Today's profit ratio, as the pages show it. */
    public String jrykRatio;
    public boolean needRefresh = true;
    public boolean needCallback = true;
    public boolean syncEnabled;
    public boolean inited;

    private ActiveComponent account;
    private Object holdingData;
    private Object stuffData;
    private ArrayList<StockListModel> holdings = new ArrayList<>();
    private final Hashtable<Integer, String> capital = new Hashtable<>();
    private boolean paused;
    private boolean stopped;

    /** Requests the capital and holdings of account. */
    public void requestCapital(boolean showProgress, ActiveComponent account) {
        this.account = account;
        stopped = false;
        MiddlewareProxy.request(DataRequestManager.CHICANG_FRAME_ID, DataRequestManager.CHICANG_PAGE_ID,
                InstanceManager.getInstanceId(this), "");
    }

    public void request(boolean showProgress, ActiveComponent account) {
        requestCapital(showProgress, account);
    }

    public void loadData(boolean tryAll, ActiveComponent account) {
        requestCapital(false, account);
    }

    /** Reads a kept answer as if it came now. */
    public void loadData(Object data, boolean notify) {
        if (data instanceof Message2) {
            read((Message2) data, notify);
        }
    }

    public void requestWithData(Object data, boolean notify) {
        loadData(data, notify);
    }

    /** The kept holdings answer, read before the next one. */
    public void setHoldingData(Object data) {
        holdingData = data;
        loadData(data, false);
    }

    public void setStuffData(Object data) {
        stuffData = data;
        loadData(data, false);
    }

    @Override
    public void receive(Message2 message) {
        handleReceive(message);
    }

    public void handleReceive(Message2 message) {
        if (message.getPageId() == DataRequestManager.DRCJ_PAGE_ID) {
            onDrcjData(message);
        } else {
            onStuffData(message);
        }
    }

    public void onStuffData(Message2 message) {
        if (!stopped) {
            read(message, true);
        }
    }

    private void read(Message2 message, boolean notify) {
        if (!(message instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        holdings = new ArrayList<>(DataRequestManager.parseHoldings(table));
        capital.clear();
        capital.putAll(DataRequestManager.parseCapital(table));
        putThemeIds(capital);
        inited = true;
        if (notify) {
            show();
            StringBuilder codes = new StringBuilder();
            for (StockListModel row : holdings) {
                codes.append(codes.length() > 0 ? "|" : "").append(row.stockCode);
            }
            for (CapitalListener l : listeners()) {
                if (codes.length() > 0) {
                    l.requestHangqing(codes.toString());
                }
                l.notifySyncSucc();
            }
        }
    }

    /** Adds the figures under the first pages' ids (ThemeIds), made from the answer's (ColumnKeyTable.keys). */
    private static void putThemeIds(Hashtable<Integer, String> capital) {
        int[] keys = ColumnKeyTable.keys;
        copy(capital, keys[0], ThemeIds.TOTAL_ASSETS);
        copy(capital, keys[4], ThemeIds.TOTAL_PROFIT);
        copy(capital, keys[9], ThemeIds.TODAY_PROFIT);
        copy(capital, keys[1], ThemeIds.AVAILABLE_FUNDS);
        try {
            double total = Double.parseDouble(capital.get(keys[0]));
            double value = Double.parseDouble(capital.get(keys[3]));
            capital.put(ThemeIds.POSITION_RATIO,
                    String.format(java.util.Locale.US, "%.2f%%", total == 0 ? 0 : value / total * 100));
        } catch (NumberFormatException | NullPointerException e) {
            // An answer without total assets or market value has no position ratio.
        }
    }

    private static void copy(Hashtable<Integer, String> capital, int from, int to) {
        String value = capital.get(from);
        if (value != null) {
            capital.put(to, value);
        }
    }

    private List<CapitalListener> listeners() {
        List<CapitalListener> result = new ArrayList<>();
        if (listener != null) {
            result.add(listener);
        }
        if (callback != null && needCallback && callback != listener) {
            result.add(callback);
        }
        return result;
    }

    private void show() {
        if (paused) {
            return;
        }
        for (CapitalListener l : listeners()) {
            l.updateCaptialView(new Hashtable<>(capital));
            if (l.isNeedUpdateStockListView()) {
                l.updateStockListView(new ArrayList<>(holdings));
            }
        }
    }

    /** A quote table: the holdings that it names take its prices. */
    public void onHangqingReceive(Message2 message) {
        if (message instanceof StuffTableStruct
                && DataRequestManager.applyQuotes(holdings, (StuffTableStruct) message)) {
            show();
        }
    }

    public void onDrcjData(Message2 message) {
        for (CapitalListener l : listeners()) {
            l.notifyDRCJDataArrive(message);
        }
    }

    public void onDRCJDataReceive(Message2 message) {
        onDrcjData(message);
    }

    /** A paused table keeps what comes and shows it when it goes on. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused && inited) {
            show();
        }
    }

    /** Forgets what it read; clear also forgets the kept answers. */
    public void reset(boolean clear) {
        holdings = new ArrayList<>();
        capital.clear();
        inited = false;
        if (clear) {
            holdingData = null;
            stuffData = null;
        }
    }

    /** Stops taking answers; clear also forgets what it read. */
    public void stop(boolean clear) {
        stopped = true;
        if (clear) {
            reset(true);
        }
    }

    public void release() {
        InstanceManager.removeInstance(this);
        stop(true);
    }

    public void destroy() {
        release();
        listener = null;
        callback = null;
    }
}
