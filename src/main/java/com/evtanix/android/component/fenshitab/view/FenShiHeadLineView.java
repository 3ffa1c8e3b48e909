package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galdabex.component.PSFenShiHeadLineView;

/**
 * The time-share page's head line (R.id.fsview_layout), whose rise and fall the title shows while
 * the page scrolls (AnimationLabel): the pad's head line, PSFenShiHeadLineView.
 */
public class FenShiHeadLineView extends PSFenShiHeadLineView {

    public FenShiHeadLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
