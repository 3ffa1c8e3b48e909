/*
 * Shows a quote title bar whose five TextViews are looked up after inflation and exposed through
 * static getters. clearUI builds a DataBundle with one entry per id in DATAIDS_DP_PRICE: the full
 * code at position 4, the plain code derived from it at position 5, and "--" everywhere else.
 * updateUI takes only bundles with exactly that many entries and posts an UpdateRunnable holding
 * this bar and the bundle to the view's queue.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.DataBundle;
import unnamed.DataIdsHelper;
import unnamed.UpdateRunnable;

public class SelfcodeDpOverLayTitleBar extends LinearLayout {

    public static final String DEFAULT_STR = "--";

    public static final String DEFAULT_VALUE_STR = "--";

    public static final int[] DATAIDS_DP_PRICE = DataIdsHelper.DP_PRICE_IDS;

    private TextView codeView;

    private TextView priceView;

    private TextView changeView;

    private TextView rangeView;

    private TextView volumeView;

    public SelfcodeDpOverLayTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelfcodeDpOverLayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeDpOverLayTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation is done, so the getters below return null until this
        // runs.
        initViews();
    }

    private void initViews() {
        codeView = (TextView) findViewById(R.id.code_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        changeView = (TextView) findViewById(R.id.change_tv);
        rangeView = (TextView) findViewById(R.id.range_tv);
        volumeView = (TextView) findViewById(R.id.count_tv);
    }

    public void clearUI(final String fullcode) {
        DataBundle dataBundle = buildDataBundle(fullcode);
        updateUI(dataBundle);
    }

    private DataBundle buildDataBundle(String fullcode) {
        DataBundle dataBundle = new DataBundle();

        // Indexes 4 and 5 are read directly, so the id array must hold at least six entries.
        for (int i = 0; i < DATAIDS_DP_PRICE.length; i++) {
            int dataId = DATAIDS_DP_PRICE[i];
            // index 4 holds the full stock code, index 5 the plain stock code
            if (dataId == DATAIDS_DP_PRICE[4]) {
                // Each id is put twice, first -1 and then its text.
                dataBundle.put(dataId, -1);
                dataBundle.put(dataId, fullcode);
            } else if (dataId == DATAIDS_DP_PRICE[5]) {
                dataBundle.put(dataId, -1);
                dataBundle.put(dataId, DataIdsHelper.getCodeValue(fullcode));
            } else {
                dataBundle.put(dataId, -1);
                dataBundle.put(dataId, DEFAULT_STR);
            }
        }

        return dataBundle;
    }

    public void updateUI(DataBundle dataBundle) {
        // A null bundle or one whose size differs from the id count is dropped without error.
        if (dataBundle == null || dataBundle.size() != DATAIDS_DP_PRICE.length) {
            return;
        }

        // post defers the update to the UI thread, so updateUI may be called from a data thread.
        post(new UpdateRunnable(this, dataBundle));
    }

    /**
     * Static accessors let the update code reach the private views from outside.
     */
    public static TextView getPriceView(SelfcodeDpOverLayTitleBar barView) {
        return barView.priceView;
    }

    public static TextView getChangeView(SelfcodeDpOverLayTitleBar barView) {
        return barView.changeView;
    }

    public static TextView getRangeView(SelfcodeDpOverLayTitleBar barView) {
        return barView.rangeView;
    }

    public static TextView getVolumeView(SelfcodeDpOverLayTitleBar barView) {
        return barView.volumeView;
    }

    public static TextView getCodeView(SelfcodeDpOverLayTitleBar barView) {
        return barView.codeView;
    }
}
