package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The order book beside a stock's time-share chart (the five bid and ask prices), aligned with the chart's price area. */
public class FenshiPriceGGRight extends LinearLayout {

    public FenshiPriceGGRight(Context context) {
        super(context);
    }

    public FenshiPriceGGRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
