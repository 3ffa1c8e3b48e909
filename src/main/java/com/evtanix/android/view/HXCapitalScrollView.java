package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The capital page's scrolling body; the fund list (CapitalFundListTable) scrolls it back to the top. */
public class HXCapitalScrollView extends ScrollView {

    public HXCapitalScrollView(Context context) {
        super(context);
    }

    public HXCapitalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
