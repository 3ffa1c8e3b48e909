package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A view of a stock page's bid and ask prices that the chart cell finds among its components. */
public class StockBaseMMPriceView extends LinearLayout {

    public StockBaseMMPriceView(Context context) {
        super(context);
    }

    public StockBaseMMPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
