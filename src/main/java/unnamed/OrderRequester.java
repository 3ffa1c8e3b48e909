package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.HashMap;

/**
 * The buy and sell pages' requests to the trading server, each answer handed to the page's
 * TradeCallback as a TradeResult:
 *   quote (buy 4491 / sell 4514, ctrl 2102 the code [, 2127 a price]): type 1 with "stockname",
 *     "price", the limits "zhangting" (36616) and "dieting" (36617), "couldbuy" or "couldsale" and
 *     "strunit" (request type 2: the could-buy count at a
 *     typed price only);
 *   placeOrder: the same check for the order's stock, answered by a tip 3016 whose lines name the
 *     order (line 3 the price, line 4 the volume: the page hands them back to confirmOrder), or the
 *     server's refusal;
 *   confirmOrder (buy 4507 / sell 4530, ctrls 2102, 2127 and 36615 / 36621): the server's tip, 0
 *     when the order is placed.
 * Requests go to page 1804 (buy) or 1805 (sell) of the page's frame.
 */
public class OrderRequester {

    public static final int PAGE_BUY = 1804;
    public static final int PAGE_SELL = 1805;
    public static final int REQUEST_QUOTE = 1;
    public static final int REQUEST_COULD_BUY = 2;
    public static final int REQUEST_CHECK = 3;
    public static final int REQUEST_ORDER = 4;
    public static final int TIP_CONFIRM = 3016;

    private final TradeCallback callback;
    private final Receiver quoteReceiver = new Receiver(REQUEST_QUOTE);
    private final Receiver couldBuyReceiver = new Receiver(REQUEST_COULD_BUY);
    private final Receiver checkReceiver = new Receiver(REQUEST_CHECK);
    private final Receiver orderReceiver = new Receiver(REQUEST_ORDER);
    /** The order waiting for its confirmation: frame, buy, code, price, volume. */
    private PendingOrder pending;
    private boolean released;
    /** The stock of the order sent last: its holding changes once the order is placed. */
    private String orderCode;
    private String orderName;

    public OrderRequester(TradeCallback callback) {
        this.callback = callback;
    }

    private static final class PendingOrder {
        int frameId;
        boolean isBuy;
        String code;
        String price;
        String volume;
        String name;
    }

    public void requestBuyQuote(int frameId, EQBasicStockInfo stock, boolean spdj, Integer channel) {
        requestQuote(quoteReceiver, frameId, stock, true, null);
    }

    public void requestSellQuote(int frameId, EQBasicStockInfo stock, boolean spdj, Integer channel) {
        requestQuote(quoteReceiver, frameId, stock, false, null);
    }

    /** The could-buy count at price (buy side). */
    public void requestPriceQuote(int frameId, EQBasicStockInfo stock, boolean spdj, String price, Integer channel) {
        requestQuote(couldBuyReceiver, frameId, stock, true, price);
    }

    private void requestQuote(Receiver receiver, int frameId, EQBasicStockInfo stock, boolean isBuy, String price) {
        if (released || stock == null || TextUtils.isEmpty(stock.mStockCode)) {
            return;
        }
        receiver.isBuy = isBuy;
        send(receiver, frameId, isBuy, isBuy ? "4491" : "4514",
                new int[] { 2102, 2127 }, new String[] { stock.mStockCode, price });
    }

    /**
     * Checks an order with the server; the answer asks the page to confirm it (tip 3016). False
     * where the stock, price or volume is missing, so nothing was sent.
     */
    public boolean placeOrder(int frameId, EQBasicStockInfo stock, boolean spdj, boolean isBuy, String price,
            String volume, Integer channel) {
        if (released || stock == null || TextUtils.isEmpty(stock.mStockCode) || TextUtils.isEmpty(price)
                || TextUtils.isEmpty(volume)) {
            return false;
        }
        PendingOrder order = new PendingOrder();
        order.frameId = frameId;
        order.isBuy = isBuy;
        order.code = stock.mStockCode;
        order.price = price;
        order.volume = volume;
        pending = order;
        checkReceiver.isBuy = isBuy;
        send(checkReceiver, frameId, isBuy, isBuy ? "4491" : "4514",
                new int[] { 2102, 2127 }, new String[] { order.code, price });
        return true;
    }

    /** Sends the confirmed order: price and volume as the confirmation named them. */
    public void confirmOrder(int frameId, EQBasicStockInfo stock, boolean spdj, boolean isBuy, String price,
            String volume, String suitabilityNo, Integer channel) {
        String code = stock != null ? stock.mStockCode : pending != null ? pending.code : null;
        orderName = stock != null ? stock.mStockName : pending != null ? pending.name : null;
        if (released || TextUtils.isEmpty(code) || TextUtils.isEmpty(price) || TextUtils.isEmpty(volume)) {
            return;
        }
        pending = null;
        orderCode = code;
        orderReceiver.isBuy = isBuy;
        send(orderReceiver, frameId, isBuy, isBuy ? "4507" : "4530",
                new int[] { 2102, 2127, isBuy ? 36615 : 36621 }, new String[] { code, price, volume });
    }

    /** Sends the order that waits for a confirmation (an interaction prompt was confirmed). */
    public void confirmPending() {
        PendingOrder order = pending;
        if (order != null) {
            confirmOrder(order.frameId, null, false, order.isBuy, order.price, order.volume, null, null);
        }
    }

    /** Drops the order that waits for a confirmation. */
    public void cancelOrder(boolean notify) {
        pending = null;
    }

    public void release() {
        released = true;
        pending = null;
        for (Receiver receiver : new Receiver[] { quoteReceiver, couldBuyReceiver, checkReceiver, orderReceiver }) {
            EventCenter.unregister(receiver);
        }
    }

    /** "ctrlcount=N", the controls that have a value, then "reqctrl=...". */
    static String requestText(String reqctrl, int[] ids, String[] values) {
        StringBuilder controls = new StringBuilder();
        int count = 0;
        for (int i = 0; i < ids.length; i++) {
            if (!TextUtils.isEmpty(values[i])) {
                controls.append("\nctrlid_").append(count).append('=').append(ids[i])
                        .append("\nctrlvalue_").append(count).append('=').append(values[i]);
                count++;
            }
        }
        return "ctrlcount=" + count + controls + "\nreqctrl=" + reqctrl;
    }

    private void send(Receiver receiver, int frameId, boolean isBuy, String reqctrl, int[] ids, String[] values) {
        MiddlewareProxy.request(frameId, isBuy ? PAGE_BUY : PAGE_SELL, EventCenter.register(receiver),
                requestText(reqctrl, ids, values));
    }

    private void deliver(TradeResult result) {
        if (!released && callback != null) {
            callback.onTradeResult(result);
        }
    }

    private void onQuote(int requestType, boolean isBuy, StuffCtrlStruct answer) {
        HashMap<String, String> data = new HashMap<>();
        String count = answer.getContent(isBuy ? 36615 : 36621);
        if (requestType == REQUEST_COULD_BUY) {
            if (count != null) {
                data.put("couldbuy", count);
                data.put("strunit", "股");
            }
        } else {
            putIfPresent(data, "stockname", answer.getContent(2103));
            putIfPresent(data, "price", answer.getContent(2127));
            putIfPresent(data, "zhangting", answer.getContent(36616));
            putIfPresent(data, "dieting", answer.getContent(36617));
            if (count != null) {
                data.put(isBuy ? "couldbuy" : "couldsale", count);
                data.put("strunit", "股");
            }
        }
        deliver(new TradeResult(TradeResult.TYPE_DATA, requestType, data));
    }

    private static void putIfPresent(HashMap<String, String> data, String key, String value) {
        if (value != null) {
            data.put(key, value);
        }
    }

    /** The confirmation of the pending order, from the server's answer about its stock. */
    private void onCheck(boolean isBuy, StuffCtrlStruct answer) {
        PendingOrder order = pending;
        if (order == null) {
            return;
        }
        String name = answer.getContent(2103);
        if (name == null) {
            deliver(TradeResult.tip(REQUEST_CHECK, 3008, isBuy ? "买入" : "卖出", "没有这只股票：" + order.code));
            pending = null;
            return;
        }
        order.name = name;
        String content = "操作类别: " + (isBuy ? "买入" : "卖出") + "\n证券代码: " + order.code + "\n证券名称: " + name
                + "\n委托价格: " + order.price + "\n委托数量: " + order.volume;
        deliver(TradeResult.tip(REQUEST_CHECK, TIP_CONFIRM, isBuy ? "买入确认" : "卖出确认", content));
    }

    private final class Receiver implements DataReceiver {
        final int requestType;
        boolean isBuy;

        Receiver(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void receive(Message2 message) {
            if (message instanceof StuffCtrlStruct) {
                if (requestType == REQUEST_CHECK) {
                    onCheck(isBuy, (StuffCtrlStruct) message);
                } else {
                    onQuote(requestType, isBuy, (StuffCtrlStruct) message);
                }
            } else if (message instanceof ErrorMessage) {
                ErrorMessage tip = (ErrorMessage) message;
                if (requestType == REQUEST_CHECK) {
                    pending = null;
                } else if (requestType == REQUEST_ORDER && tip.getCode() == 0 && orderCode != null) {
                    PendingQuoteManager.getInstance().addQuote(orderCode, orderName);
                }
                deliver(TradeResult.tip(requestType, tip.getCode(), tip.getTitle(), tip.getContent()));
            }
        }
    }
}
