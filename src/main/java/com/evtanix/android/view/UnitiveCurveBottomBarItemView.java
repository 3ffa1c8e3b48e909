package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab of the time-share and K-line page's bottom bar (FenshiKlineUnitivePageBottomBar): the
 * landscape bar's tab (LandCurveBottomBarItemView), whose name, selection mark and sub-item arrow
 * it shows.
 */
public class UnitiveCurveBottomBarItemView extends LandCurveBottomBarItemView {

    public UnitiveCurveBottomBarItemView(Context context) {
        super(context);
    }

    public UnitiveCurveBottomBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnitiveCurveBottomBarItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
