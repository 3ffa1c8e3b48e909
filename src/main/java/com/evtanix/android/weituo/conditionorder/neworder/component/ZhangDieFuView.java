/*
 * Form for a percentage rate. Its single signed decimal field is built in code rather than
 * inflated, so it exists as soon as the constructor ends. The hint states the limit for the kind
 * of stock and is replaced by a plain prompt for such a share in its first five days. getData
 * returns the trimmed text, or null when the field is empty.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * The change-of-the-day form (100201): a percentage, within 10, 20 for a Sci-Tech share, none in
 * such a share's first five days (the hint says which). No condition of the arrays shows it.
 */
public class ZhangDieFuView extends BaseConditionView {

    private final EditText rateEdit;
    private boolean kcbStock;

    public ZhangDieFuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rateEdit = new EditText(context);
        rateEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        addView(rateEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        watch(rateEdit);
        // Starts with the 10 hint until a caller marks the stock otherwise.
        setKCBStock(false);
    }

    public void setKCBStock(boolean kcbStock) {
        this.kcbStock = kcbStock;
        rateEdit.setHint(getContext().getString(R.string.cdt_rate_hint, kcbStock ? "20" : "10"));
    }

    public void setMaybeKCBIPOFirstFiveDay(boolean firstFiveDays) {
        // Both flags must hold. Leaving the first five days does not restore the limit hint; only
        // a later setKCBStock does.
        if (kcbStock && firstFiveDays) {
            rateEdit.setHint(R.string.cdt_enter_rate);
        }
    }

    @Override
    public void setData(Object data) {
        rateEdit.setText(data instanceof String ? (String) data : "");
    }

    @Override
    protected void setContent(JSONObject content) {
        rateEdit.setText(content.optString("rate"));
    }

    @Override
    public Object getData() {
        String rate = text(rateEdit);
        return rate.isEmpty() ? null : rate;
    }
}
