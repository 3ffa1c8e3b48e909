package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests a trading account's holdings and capital from the server (page 1891: the columns ID_...,
 * the capital in the controls of ColumnKeyTable.keys) and hands them to
 * the pages that show them: the holdings as StockListModel rows (Listener.updateStockListView),
 * the capital as ctrl id to text (updateCapitalView), today's deals as they come (ResultCallback).
 * A quote table dispatched to it updates the prices of the holdings that it names. The trading
 * pages' managers (ChiCangRequester and others) extend it.
 */
public class DataRequestManager implements DataReceiver {

    public static final int CHICANG_FRAME_ID = 2601;
    public static final int CHICANG_PAGE_ID = 1891;
    /** Today's deals (DRCJ): code 2102, name 2103, buy or sell 2109, amount 2128, price 2129, date 2141, time 2142. */
    public static final int DRCJ_PAGE_ID = 1964;

    /** Column ids of the holdings table. */
    public static final int ID_CODE = 2102;
    public static final int ID_NAME = 2103;
    public static final int ID_HOLDING = 2117;
    public static final int ID_AVAILABLE = 2121;
    public static final int ID_COST = 2122;
    public static final int ID_PRICE = 2124;
    public static final int ID_VALUE = 2125;
    public static final int ID_PROFIT = 2147;
    public static final int ID_PROFIT_RATE = 3616;
    public static final int ID_MARKET = 2108;
    public static final int ID_TODAY_PROFIT = 2150;
    public static final int ID_TODAY_PROFIT_RATE = 2151;
    public static final int ID_POSITION_SHARE = 2152;
    public static final int ID_HOLD_DAYS = 2153;
    /** Quote tables: code and price. */
    public static final int ID_QUOTE_CODE = 4;
    public static final int ID_QUOTE_PRICE = 10;

    /** Hears that a request left (onRequestSent) and that its answer came (onDone). */
    public interface Callback {

        default void onRequestSent() {
        }

        default void onDone() {
        }
    }

    /** A page that shows the holdings and the capital. */
    public interface Listener {

        default void updateCapitalView(Map<Integer, String> capitalData) {
        }

        default <T> void updateStockListView(List<T> list) {
        }

        default boolean isNeedUpdateStockListView() {
            return true;
        }

        default boolean requestHangqing(String requestCode) {
            return false;
        }

        default boolean needRefreshStockListBeforeRequestHQ() {
            return false;
        }

        default void notifyCapitalDataArrive(BaseMessage message) {
        }
    }

    public interface RequestCallback extends Listener {
    }

    /** Hears what the holdings request found: today's deals, no holdings, or a finished sync. */
    public interface ResultCallback {

        default void notifyDRCJDataArrive(BaseMessage message) {
        }

        default void notifyEmptyChicangData() {
        }

        default void notifySyncSucc() {
        }
    }

    /** Hears the capital answer of a credit account's holdings. */
    public interface ChicangDataListener {

        default void notifyCapitalDataArrive(BaseMessage message) {
        }
    }

    /** The view that shows the list, under either name that the pages set. */
    public RequestCallback requestCallback;
    public RequestCallback listView;
    protected Listener listener;
    protected Listener capitalDataListener;
    protected ResultCallback resultCallback;
    protected ChicangDataListener chicangDataListener;
    protected DataUpdateListener dataListener;
    protected Callback callback;
    protected ChicangViewCallback viewCallback;
    protected AccountInfo account;
    protected List<StockListModel> holdings = new ArrayList<>();
    protected final Map<Integer, String> capital = new HashMap<>();
    protected boolean foreground = true;
    protected boolean destroyed;
    protected boolean waiting;

    /** The page that owns the manager listens to it where it is a Listener. */
    public void attach(Object owner) {
        if (owner instanceof Listener) {
            listener = (Listener) owner;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setCapitalDataListener(Listener listener) {
        this.capitalDataListener = listener;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setChicangDataListener(ChicangDataListener listener) {
        this.chicangDataListener = listener;
    }

    public void setViewCallback(ChicangViewCallback callback) {
        this.viewCallback = callback;
    }

    public void setDataListener(DataUpdateListener listener) {
        this.dataListener = listener;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public List<StockListModel> getHoldings() {
        return holdings;
    }

    /** Sends the holdings request of account; callback hears it leave and its answer come. */
    public void request(boolean refresh, AccountInfo account, Callback callback) {
        this.account = account;
        this.callback = callback;
        waiting = true;
        MiddlewareProxy.request(CHICANG_FRAME_ID, CHICANG_PAGE_ID, InstanceManager.getInstanceId(this),
                refresh ? "refresh=1" : "");
        if (callback != null) {
            callback.onRequestSent();
        }
    }

    public void requestData(boolean refresh, AccountInfo account, Callback callback) {
        request(refresh, account, callback);
    }

    public void requestChicang(boolean refresh, AccountInfo account, Callback callback) {
        request(refresh, account, callback);
    }

    public void requestDrykData(boolean refresh, AccountInfo account, Callback callback) {
        request(refresh, account, callback);
    }

    /** An answer that is still on its way is dropped. */
    public void stopRequest() {
        waiting = false;
        RequestSender.removeFromBuffer(CHICANG_FRAME_ID, CHICANG_PAGE_ID, InstanceManager.getInstanceId(this));
    }

    @Override
    public void receive(BaseMessage message) {
        if (destroyed) {
            return;
        }
        if (message.getPageId() == DRCJ_PAGE_ID) {
            onDrcjArrive(message);
            return;
        }
        if (!waiting) {
            return;
        }
        waiting = false;
        if (message instanceof StuffTableStruct) {
            readHoldings((StuffTableStruct) message);
            if (chicangDataListener != null) {
                chicangDataListener.notifyCapitalDataArrive(message);
            }
            if (capitalDataListener != null) {
                capitalDataListener.notifyCapitalDataArrive(message);
            }
            showAll();
        }
        Callback done = callback;
        callback = null;
        if (done != null) {
            done.onDone();
        }
    }

    /** Reads the rows of a holdings table, and the capital of its controls. */
    protected void readHoldings(StuffTableStruct table) {
        holdings = parseHoldings(table);
        capital.clear();
        capital.putAll(parseCapital(table));
    }

    /** The holdings of a holdings table (page 1891), a row each. */
    public static List<StockListModel> parseHoldings(StuffTableStruct table) {
        List<StockListModel> rows = new ArrayList<>();
        String[] codes = table.getData(ID_CODE);
        for (int i = 0; codes != null && i < codes.length; i++) {
            StockListModel row = new StockListModel();
            row.stockCode = codes[i];
            row.stockname = cell(table, ID_NAME, i);
            row.chicang = cell(table, ID_HOLDING, i);
            row.keyong = cell(table, ID_AVAILABLE, i);
            row.chenben = cell(table, ID_COST, i);
            row.xianjia = cell(table, ID_PRICE, i);
            row.oldshijia = row.xianjia;
            row.shizhi = cell(table, ID_VALUE, i);
            row.oldshizhi = row.shizhi;
            row.yingkui = cell(table, ID_PROFIT, i);
            row.oldyingkui = row.yingkui;
            row.yingkuibi = cell(table, ID_PROFIT_RATE, i);
            row.oldyingkuibi = row.yingkuibi;
            row.marketId = cell(table, ID_MARKET, i);
            row.dryk = cell(table, ID_TODAY_PROFIT, i);
            row.drykB = cell(table, ID_TODAY_PROFIT_RATE, i);
            row.cangwei = cell(table, ID_POSITION_SHARE, i);
            row.holdeDays = cell(table, ID_HOLD_DAYS, i);
            row.surportcal = 1;
            rows.add(row);
        }
        return rows;
    }

    /** The capital that a holdings table carries in its controls (ColumnKeyTable.keys). */
    public static Map<Integer, String> parseCapital(StuffTableStruct table) {
        Map<Integer, String> result = new HashMap<>();
        if (table instanceof QueryResponse) {
            for (int id : ColumnKeyTable.keys) {
                String value = ((QueryResponse) table).getCtrlContent(id);
                if (value != null) {
                    result.put(id, value);
                }
            }
        }
        return result;
    }

    private static String cell(StuffTableStruct table, int id, int row) {
        String[] column = table.getData(id);
        return column != null && row < column.length ? column[row] : "";
    }

    /** Shows the holdings and the capital on the pages that listen. */
    protected void showAll() {
        if (!foreground) {
            return;
        }
        for (Listener view : new Listener[]{listener, requestCallback, listView}) {
            if (view != null) {
                view.updateCapitalView(new HashMap<>(capital));
                if (view.isNeedUpdateStockListView()) {
                    view.updateStockListView(new ArrayList<>(holdings));
                }
            }
        }
        if (holdings.isEmpty() && resultCallback != null) {
            resultCallback.notifyEmptyChicangData();
        }
        if (dataListener != null) {
            dataListener.onDataUpdate();
        }
    }

    /** A quote table: the holdings that it names take its prices, and their market values follow. */
    public void dispatch(BaseMessage message) {
        dispatch(message, true);
    }

    public void dispatch(BaseMessage message, boolean show) {
        if (message instanceof StuffTableStruct && applyQuotes(holdings, (StuffTableStruct) message) && show) {
            showAll();
        }
    }

    /** The rows that a quote table names take its prices; false where it is no quote table. */
    public static boolean applyQuotes(List<StockListModel> rows, StuffTableStruct table) {
        String[] codes = table.getData(ID_QUOTE_CODE);
        String[] prices = table.getData(ID_QUOTE_PRICE);
        if (codes == null || prices == null) {
            return false;
        }
        for (int i = 0; i < codes.length && i < prices.length; i++) {
            for (StockListModel row : rows) {
                if (codes[i].equals(row.stockCode)) {
                    updatePrice(row, prices[i]);
                }
            }
        }
        return true;
    }

    /** row takes price, and its market value and profit follow. */
    public static void updatePrice(StockListModel row, String price) {
        try {
            double newPrice = Double.parseDouble(price);
            double amount = Double.parseDouble(row.chicang);
            double cost = Double.parseDouble(row.chenben);
            row.xianjia = price;
            row.shizhi = String.format(java.util.Locale.US, "%.2f", newPrice * amount);
            row.yingkui = String.format(java.util.Locale.US, "%.2f", (newPrice - cost) * amount);
            if (cost != 0) {
                row.yingkuibi = String.format(java.util.Locale.US, "%.2f%%", (newPrice / cost - 1) * 100);
            }
        } catch (NumberFormatException | NullPointerException e) {
            // A row without numbers keeps the server's texts.
        }
    }

    /** Today's deals arrived: the page that asked hears them. */
    public void onDrcjArrive(BaseMessage message) {
        if (resultCallback != null) {
            resultCallback.notifyDRCJDataArrive(message);
        }
    }

    public void refreshDrcj(BaseMessage message) {
        onDrcjArrive(message);
    }

    public void clearData() {
        clearData(true);
    }

    /** Forgets the holdings and the capital; show tells the pages so. */
    public void clearData(boolean show) {
        holdings = new ArrayList<>();
        capital.clear();
        if (show) {
            showAll();
        }
    }

    public void reset(boolean clear) {
        waiting = false;
        if (clear) {
            clearData(false);
        }
    }

    public void release() {
        release(true);
    }

    /** Stops listening for answers; clear also forgets the data. */
    public void release(boolean clear) {
        stopRequest();
        InstanceManager.removeInstance(this);
        callback = null;
        if (clear) {
            clearData(false);
        }
    }
}
