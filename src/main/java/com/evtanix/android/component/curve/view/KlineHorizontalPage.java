package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The landscape K line of a stock (a projection screen cell's K-line chart): the curve view
 * asking for its K-line request (the tag of its layout) whose unit's indicator area is the page.
 */
public class KlineHorizontalPage extends CurveSurfaceView {

    public KlineHorizontalPage(Context context) {
        super(context);
    }

    public KlineHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KlineHorizontalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        if (getKlineUnit() != null) {
            getKlineUnit().setTechArea(this);
        }
    }
}
