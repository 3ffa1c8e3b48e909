/*
 * A LinearLayout typed as FlashOrderCheDanComponent that adds no state or logic of its own.
 */
package com.evtanix.android.weituo.flashorder.chedan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.FlashOrderCheDanComponent;

/** The quick order's cancel list inside FlashOrderCheDanLayout (child ftc_chedanview). */
public class FlashOrderCheDanView extends LinearLayout implements FlashOrderCheDanComponent {

    public FlashOrderCheDanView(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from a layout file.
     */
    public FlashOrderCheDanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
