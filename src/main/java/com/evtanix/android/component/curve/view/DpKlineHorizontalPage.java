package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;

/** The landscape K line of an index (its head line draws the index figures). */
public class DpKlineHorizontalPage extends KlineHorizontalPage {

    public DpKlineHorizontalPage(Context context) {
        super(context);
    }

    public DpKlineHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpKlineHorizontalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
