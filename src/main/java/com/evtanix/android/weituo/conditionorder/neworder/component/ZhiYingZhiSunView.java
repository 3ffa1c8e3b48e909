/*
 * Form for selling on a profit or a loss percentage, shown together with the account's holding of
 * the stock. cost and profit come from setPositionData or from saved data, and getData writes them
 * back along with the percentages. notifyStockPriceChanged redraws the holding line, asking the
 * listener for the current price each time it runs.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.conditionorder.data.ZhiYingZhiSunData;

import org.json.JSONObject;

/**
 * The take-profit / stop-loss form (100404): the holding of the stock (its cost and profit, with
 * the current price), and the profit and loss percentages that sell it.
 */
public class ZhiYingZhiSunView extends BaseConditionView {

    private EditText profitEdit;
    private EditText lossEdit;
    private TextView positionText;
    /**
     * Null while no holding is known; the holding line then shows the no-position text.
     */
    private String cost;
    private String profit;

    public ZhiYingZhiSunView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        profitEdit = findViewById(R.id.cdt_profit);
        lossEdit = findViewById(R.id.cdt_loss);
        positionText = findViewById(R.id.cdt_position);
        watch(profitEdit, lossEdit);
        // With no listener set yet, the price shows as --.
        notifyStockPriceChanged();
    }

    /** The holding (2122 cost, 3616 profit), null where the account holds none of the stock. */
    public void setPositionData(SparseArray<String> position) {
        cost = position == null ? null : position.get(2122);
        profit = position == null ? null : position.get(3616);
        notifyStockPriceChanged();
        // A new holding changes what getData returns, so the listener is told of it as an input
        // change.
        if (eventListener != null) {
            eventListener.onInputChanged();
        }
    }

    /** Shows the holding with the price on show. */
    public void notifyStockPriceChanged() {
        // For example, cost 10.20, profit 350 and price 10.55 fill the three slots of the position
        // text; a missing profit shows as --.
        String price = eventListener == null ? "--" : eventListener.getStockPrice();
        positionText.setText(cost == null ? getContext().getString(R.string.cdt_no_position)
                : getContext().getString(R.string.cdt_position, cost, profit == null ? "--" : profit, price));
    }

    @Override
    public void setData(Object data) {
        if (data instanceof ZhiYingZhiSunData) {
            ZhiYingZhiSunData zyzs = (ZhiYingZhiSunData) data;
            profitEdit.setText(zyzs.getYingLi());
            lossEdit.setText(zyzs.getKuiSun());
            // Saved data without a cost keeps the holding already shown.
            if (zyzs.getCCCB() != null) {
                cost = zyzs.getCCCB();
                profit = zyzs.getCCYK();
                notifyStockPriceChanged();
            }
        } else if (data == null) {
            profitEdit.setText("");
            lossEdit.setText("");
        }
    }

    @Override
    protected void setContent(JSONObject content) {
        profitEdit.setText(content.optString("profit"));
        lossEdit.setText(content.optString("loss"));
    }

    @Override
    public Object getData() {
        String yingLi = text(profitEdit);
        String kuiSun = text(lossEdit);
        // One percentage is enough: a profit of 8 with an empty loss returns data whose loss is
        // empty. Only both fields empty gives null.
        if (yingLi.isEmpty() && kuiSun.isEmpty()) {
            return null;
        }
        ZhiYingZhiSunData data = new ZhiYingZhiSunData();
        data.setYingLi(yingLi);
        data.setKuiSun(kuiSun);
        data.setCCCB(cost);
        data.setCCYK(profit);
        return data;
    }
}
