/*
 * Form for a price condition: one price field plus a rise and a fall tab that act as a toggle.
 * Input comes from saved data (setData), from a stored order's JSON (setContent) or from the user.
 * getData turns the current state back into a StockPriceData, or returns null while no price is
 * typed.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.weituo.conditionorder.data.StockPriceData;

import org.json.JSONObject;

/** The price condition's form (100301): the price, reached rising or falling. */
public class PriceConditionView extends BaseConditionView {

    private TextView riseTab;
    private TextView fallTab;
    private EditText priceEdit;
    /**
     * Rising is the default, and setContent also falls back to it.
     */
    private boolean rise = true;

    public PriceConditionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        riseTab = findViewById(R.id.cdt_rise);
        fallTab = findViewById(R.id.cdt_fall);
        priceEdit = findViewById(R.id.cdt_price);
        riseTab.setOnClickListener(v -> setRise(true));
        fallTab.setOnClickListener(v -> setRise(false));
        watch(priceEdit);
        // If no listener is set yet, this call only marks the tabs.
        setRise(true);
    }

    private void setRise(boolean rise) {
        this.rise = rise;
        riseTab.setSelected(rise);
        fallTab.setSelected(!rise);
        // Tab changes are not text edits, so the watcher never sees them; this call reports them
        // in the same way.
        if (eventListener != null) {
            eventListener.onInputChanged();
        }
    }

    @Override
    public void setData(Object data) {
        if (data instanceof StockPriceData) {
            priceEdit.setText(((StockPriceData) data).getPrice());
            setRise(((StockPriceData) data).isRise());
        } else if (data == null) {
            priceEdit.setText("");
        }
    }

    @Override
    protected void setContent(JSONObject content) {
        priceEdit.setText(content.optString("price"));
        // A stored order without a rise value counts as rising.
        setRise(content.optBoolean("rise", true));
    }

    @Override
    public Object getData() {
        String price = text(priceEdit);
        if (price.isEmpty()) {
            return null;
        }
        StockPriceData data = new StockPriceData();
        data.setPrice(price);
        data.setRise(rise);
        return data;
    }
}
