package unnamed;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The sell orders of a confirmed one-key clearance: one order a holding (frame 2604, page 1805,
 * reqctrl 4530, as the sell page sends it) at the chosen price and part of the position
 * (ClearanceType.getType: price index times 10 plus position index); when every order is answered,
 * the callback hears the failures, one line each (none: all placed).
 */
public class ClearanceTask {

    private static final double TICK = 0.01;
    /** The part of a holding that each position option sells: all, 80%, 50%, 20%; the last one 100 shares. */
    private static final double[] PARTS = { 1, 0.8, 0.5, 0.2 };

    private ClearanceRequest.Callback callback;
    private final List<DataReceiver> pending = new ArrayList<>();
    private final ArrayList<String> failures = new ArrayList<>();

    public void setCallback(ClearanceRequest.Callback callback) {
        this.callback = callback;
        finishIfDone();
    }

    /** The shares that the item sells: its part of the available shares, in lots of 100 unless all are sold. */
    static long amountOf(ClearanceSelection.Item item) {
        long available = (long) number(item.stock.keyong);
        int part = item.type % 10;
        if (part == 0) {
            return available;
        }
        if (part >= PARTS.length) {
            return Math.min(100, available);
        }
        return (long) (available * PARTS[part]) / 100 * 100;
    }

    /** The item's price: its price index 0 is the limit down (90% of the price), 1..5 buy 5 .. buy 1, a tick apart. */
    static String priceOf(ClearanceSelection.Item item) {
        double price = number(item.stock.xianjia);
        int index = item.type / 10;
        double at = index == 0 ? Math.ceil(price * 0.9 / TICK - 1e-6) * TICK : price - (5 - index) * TICK;
        return String.format(Locale.US, "%.2f", at);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public void start(ArrayList<ClearanceSelection.Item> items) {
        for (ClearanceSelection.Item item : items) {
            final StockListModel stock = item.stock;
            long amount = amountOf(item);
            if (amount <= 0) {
                continue;
            }
            DataReceiver receiver = new DataReceiver() {
                @Override
                public void receive(BaseMessage message) {
                    if (message instanceof ErrorMessage && ((ErrorMessage) message).getCode() != 0) {
                        failures.add(stock.stockname + " " + stock.stockCode + ": " + ((ErrorMessage) message).getContent());
                    }
                    InstanceManager.unregister(this);
                    pending.remove(this);
                    finishIfDone();
                }
            };
            pending.add(receiver);
            MiddlewareProxy.request(2604, 1805, InstanceManager.getInstanceId(receiver),
                    "ctrlcount=3\nctrlid_0=2102\nctrlvalue_0=" + stock.stockCode + "\nctrlid_1=2127\nctrlvalue_1="
                            + priceOf(item) + "\nctrlid_2=36621\nctrlvalue_2=" + amount + "\nreqctrl=4530");
        }
    }

    private void finishIfDone() {
        if (pending.isEmpty() && callback != null) {
            ClearanceRequest.Callback done = callback;
            callback = null;
            done.showResult(new ArrayList<>(failures));
        }
    }

    public void onRemove() {
        for (DataReceiver receiver : pending) {
            InstanceManager.unregister(receiver);
        }
        pending.clear();
        callback = null;
    }
}
