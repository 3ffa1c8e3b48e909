/*
 * Form for a price range, with a low and a high field whose edits both report through the shared
 * watcher. The two values travel as a SparseArray keyed 0 for low and 1 for high, the same shape
 * that setData reads and getData returns.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.EditText;

import org.json.JSONObject;

/** The price range's form (100302): buy at the low price or under, sell at the high one or over. */
public class PriceRangeView extends BaseConditionView {

    private EditText lowEdit;
    private EditText highEdit;

    public PriceRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        lowEdit = findViewById(R.id.cdt_low);
        highEdit = findViewById(R.id.cdt_high);
        watch(lowEdit, highEdit);
    }

    /** The two prices (0 low, 1 high), null while one is empty. */
    public SparseArray<String> getRangeData() {
        String low = text(lowEdit);
        String high = text(highEdit);
        // The order of the two prices is not checked, so low 12 with high 10 passes as typed; only
        // emptiness after trimming is tested.
        if (low.isEmpty() || high.isEmpty()) {
            return null;
        }
        SparseArray<String> range = new SparseArray<>();
        range.put(0, low);
        range.put(1, high);
        return range;
    }

    @Override
    public void setData(Object data) {
        if (data instanceof SparseArray) {
            // Values go through String.valueOf, so entries that are not strings are shown in their
            // text form.
            lowEdit.setText(String.valueOf(((SparseArray<?>) data).get(0)));
            highEdit.setText(String.valueOf(((SparseArray<?>) data).get(1)));
        } else if (data == null) {
            lowEdit.setText("");
            highEdit.setText("");
        }
    }

    @Override
    protected void setContent(JSONObject content) {
        // optString leaves a field empty when its key is missing.
        lowEdit.setText(content.optString("low"));
        highEdit.setText(content.optString("high"));
    }

    @Override
    public Object getData() {
        return getRangeData();
    }
}
