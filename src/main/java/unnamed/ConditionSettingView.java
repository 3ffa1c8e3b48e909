package unnamed;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The condition setting page (NewOrderSettingPage) as the condition-order page (3031,
 * NewOrderPage) drives it: the stock, the condition and its quote, an order of the my-orders list
 * to change, and the page's own life.
 */
public interface ConditionSettingView {

    void setStockInfo(EQBasicStockInfo stockInfo);

    void setCondition(ConditionItem condition);

    void setHangqingInfo(String[] hangqingInfo, int[] hangqingColor, boolean isMaybeKcbIpoFirstFiveDay);

    void setDataFormMyOrder(ConditionOrderData data);

    void setNotifyNewOrderPageListener(NewOrderPageListener pageListener);

    void remove();

    void onBackground();

    void onForeground();

    void setTheme();
}
