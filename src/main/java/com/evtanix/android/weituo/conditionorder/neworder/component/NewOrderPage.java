/*
 * Hosts the two steps of making or changing a condition order and switches between them: the
 * setting page, where the stock and the condition are chosen, and the place page, where the order
 * is filled in and sent. Runtime parameters pick the condition, the stock, or an existing order to
 * change. Each stock goes into the shared uploadData and triggers a quote request; the answer
 * arrives in receive and is formatted for the setting page. Both child pages report back through
 * this class as their NewOrderPageListener, and uploadData is the one object handed from the
 * setting step to the place step.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderDataManager;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;

import java.util.List;
import java.util.Locale;

import unnamed.ConditionItem;
import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.EventCenter;
import unnamed.NewOrderPageListener;
import unnamed.OrderRequestParams;
import unnamed.PageComponent;
import unnamed.ResourceUtil;

/**
 * The condition-order page (frame 3031) that the first page (3026) opens with the chosen condition
 * (EQParam 76, a ConditionItem with the stock a voice request named), and the my-orders list with
 * an order to change (EQParam 77: 10002 its number, 10003 its status). It holds the setting page
 * (page 0: the stock, its quote, the condition's form) and the order page (page 1: the order that
 * the condition places, sent to the server), and asks for the stock's quote (its code as text).
 */
public class NewOrderPage extends FrameLayout implements PageComponent, NewOrderPageListener, DataReceiver {

    private NewOrderSettingPage settingPage;
    private NewOrderPlacePage placePage;
    /**
     * Created once and never replaced, so what getUploadData returns and what show receives are
     * the same instance; clearStockInfo only empties its stock.
     */
    private final OrderRequestParams uploadData = new OrderRequestParams();
    /**
     * Empty for a new order; it holds the status of the order being changed, as getStatus hands it
     * out.
     */
    private String status = "";

    public NewOrderPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        settingPage = findViewById(R.id.new_order_setting);
        placePage = findViewById(R.id.new_order_place);
        // The child pages can be found only once inflation has finished, so both get their
        // listener here.
        settingPage.setNotifyNewOrderPageListener(this);
        placePage.setPageListener(this);
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param == null) {
            return;
        }
        Object value = param.getValue();
        // Type 76 brings the condition, and its stock as well when that stock is valid. Type 77
        // brings an order to change. Any other parameter that carries a stock info only sets the
        // stock.
        if (param.getValueType() == 76 && value instanceof ConditionItem) {
            ConditionItem item = (ConditionItem) value;
            settingPage.setCondition(item);
            if (HexinUtils.isStockInfoValidate(item.getStockInfo())) {
                setStock(item.getStockInfo());
            }
        } else if (param.getValueType() == 77 && value instanceof SparseArray) {
            // Keys 10002 and 10003 are cast to strings. A missing key gives null; changeOrder
            // turns a null status into an empty one, but a null number goes on to the lookup.
            changeOrder((String) ((SparseArray<?>) value).get(10002), (String) ((SparseArray<?>) value).get(10003));
        } else if (value instanceof EQBasicStockInfo) {
            setStock((EQBasicStockInfo) value);
        }
    }

    /** An order of the my-orders list: its stock and condition are shown, and it is changed in place. */
    private void changeOrder(String conditionNo, String orderStatus) {
        // An order the data manager does not know leaves the page untouched, its status included.
        ConditionOrderData data = ConditionOrderDataManager.getInstance().findConditionOrder(conditionNo);
        if (data == null) {
            return;
        }
        status = orderStatus == null ? "" : orderStatus;
        ConditionItem item = new ConditionItem();
        item.setType(data.getConditiontype().intValue());
        // Prefers the first page's item of the same type over the bare item that carries only the
        // type. With several matches the last one wins; with no match, or no list, the bare item
        // is used.
        List<ConditionItem> firstPageItems = NewOrderFirstPage.getFirstPageData();
        if (firstPageItems != null) {
            for (ConditionItem first : firstPageItems) {
                if (first.getType() == item.getType()) {
                    item = first;
                }
            }
        }
        settingPage.setCondition(item);
        ExtendsBean extend = data.getExtend();
        // A missing extend gives an empty stock name; the code and the market come from the order
        // itself.
        EQBasicStockInfo stock = new EQBasicStockInfo(extend == null ? "" : extend.getStockname(), data.getStockcode());
        stock.mMarket = data.getMarketcode();
        setStock(stock);
        // setStock has already requested the quote. Next the stored condition fills the form, and
        // the place page is switched to changing this order number (700003) instead of creating
        // one.
        settingPage.setDataFormMyOrder(data);
        settingPage.notifyNotReselectAndSearch();
        placePage.setChangedOrder(conditionNo);
    }

    private void setStock(EQBasicStockInfo stock) {
        // Every stock change goes through here, so uploadData, the setting page and the quote
        // request stay in step.
        uploadData.setStockInfo(stock);
        settingPage.setStockInfo(stock);
        requestHangqingInfo();
    }

    @Override
    public OrderRequestParams getUploadData() {
        return uploadData;
    }

    /** The order page opens on gotoPage(1) itself, once the setting page checked the condition. */
    @Override
    public void setCanGoPlacePage(boolean canGo) {
    }

    @Override
    public void gotoPage(int page) {
        // Any page number other than 0 or 1 hides both pages.
        settingPage.setVisibility(page == 0 ? VISIBLE : GONE);
        placePage.setVisibility(page == 1 ? VISIBLE : GONE);
        if (page == 1) {
            // The place page reads the stock, condition and entrust type from uploadData each time
            // it opens, so changes made on the setting page since its last visit show up.
            placePage.show(uploadData);
        }
    }

    @Override
    public void reSetFocus(boolean hasFocus) {
        View focused = findFocus();
        // Only losing focus acts, by clearing the focused child; hasFocus true does nothing.
        if (!hasFocus && focused != null) {
            focused.clearFocus();
        }
    }

    @Override
    public void requestHangqingInfo() {
        EQBasicStockInfo stock = uploadData.getStockInfo();
        // Without a valid stock no request goes out, so no quote arrives and the setting page
        // keeps what it showed.
        if (HexinUtils.isStockInfoValidate(stock)) {
            // The answer comes back to receive through this instance's id in EventCenter; the
            // stock code is sent as text.
            MiddlewareProxy.request(3031, 1200, EventCenter.getInstanceId(this), stock.mStockCode);
        }
    }

    @Override
    public void clearStockInfo() {
        // Only uploadData forgets the stock. The setting page's display and any quote request
        // already sent are left as they are.
        uploadData.setStockInfo(null);
    }

    @Override
    public void finishHangqingInfo() {
        EventCenter.removeInstance(this);
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public void setCondition(ConditionItem condition) {
        settingPage.setCondition(condition);
    }

    /**
     * The quote table: price (10), its change from the previous close (6) and the rate; empty when
     * the stock has none. Another answer is not the quote and changes nothing.
     */
    @Override
    public void receive(DataStruct data) {
        // Returning before removeInstance keeps this instance registered when a different answer
        // arrives, so the quote can still come in.
        if (!(data instanceof StuffTableStruct) || !((StuffTableStruct) data).hasData(10)) {
            return;
        }
        // Unregistered once the quote has arrived, so the next stock needs a new request, which
        // setStock makes.
        EventCenter.removeInstance(this);
        // Three empty texts in neutral gray are what is shown when the price or the previous close
        // is missing or not a number.
        String[] info = {"", "", ""};
        int even = ResourceUtil.getColor(getContext(), R.color.gray_666666);
        int[] colors = {even, even, even};
        StuffTableStruct table = (StuffTableStruct) data;
        String[] prices = table.getData(10);
        String[] closes = table.getData(6);
        double price = parseFirst(prices);
        double close = parseFirst(closes);
        if (!Double.isNaN(price) && !Double.isNaN(close)) {
            double change = price - close;
            info[0] = prices[0];
            // For example, price 10.50 and close 10.00 give a change of 0.50, shown as +0.50, and
            // a rate of 0.50*100/10.00 = +5.00%, all in red. Price 9.80 gives -0.20 and -2.00% in
            // green. The price itself is shown as received, not reformatted.
            info[1] = String.format(Locale.US, "%+.2f", change);
            // A previous close of zero would divide by zero, so the rate shows -- instead.
            info[2] = close == 0 ? "--" : String.format(Locale.US, "%+.2f%%", change * 100 / close);
            int color = ResourceUtil.getColor(getContext(),
                    change > 0 ? R.color.red_ED4D5C : change < 0 ? R.color.fund_green_text_color : R.color.gray_666666);
            colors = new int[] {color, color, color};
        }
        settingPage.setHangqingInfo(info, colors, false);
    }

    private static double parseFirst(String[] values) {
        // Only the first row counts. Null, empty or non-numeric values give NaN, which receive
        // reads as no quote.
        if (values == null || values.length == 0 || TextUtils.isEmpty(values[0])) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(values[0]);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    @Override
    public void onForeground() {
        settingPage.onForeground();
    }

    @Override
    public void onBackground() {
        settingPage.onBackground();
    }

    @Override
    public void onRemove() {
        // Unregistering drops any quote still on its way; the child pages then drop their own
        // listeners.
        EventCenter.removeInstance(this);
        settingPage.remove();
        placePage.remove();
    }

    @Override
    public void setTheme() {
        settingPage.setTheme();
    }
}
