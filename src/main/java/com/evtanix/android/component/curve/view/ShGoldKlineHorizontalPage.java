/*
 * Behaves as KlineHorizontalPage: its constructors forward unchanged, so initView still makes this
 * view the K-line unit's indicator area.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.util.AttributeSet;

/** The landscape K line of Shanghai gold. */
public class ShGoldKlineHorizontalPage extends KlineHorizontalPage {

    public ShGoldKlineHorizontalPage(Context context) {
        super(context);
    }

    /**
     * From a layout: its tag later sets the request id.
     */
    public ShGoldKlineHorizontalPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShGoldKlineHorizontalPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
