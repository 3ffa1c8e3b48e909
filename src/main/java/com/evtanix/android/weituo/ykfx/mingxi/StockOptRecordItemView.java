package com.evtanix.android.weituo.ykfx.mingxi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A row of the detail's operation list (its layout's root); it keeps its ViewHolder as its tag. */
public class StockOptRecordItemView extends LinearLayout {

    public StockOptRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
