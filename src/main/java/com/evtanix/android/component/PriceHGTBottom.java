package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The Hong Kong stock page's bottom entry of the Stock Connect (港股通口子): hidden until the page
 * that shows it (2338, HkUsGeGuPage) says so.
 */
public class PriceHGTBottom extends RelativeLayout {

    public PriceHGTBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComponentVisiable() {
        setVisibility(VISIBLE);
    }
}
