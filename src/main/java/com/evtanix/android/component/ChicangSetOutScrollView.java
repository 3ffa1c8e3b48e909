package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The body of the holdings settings (ChicangSetFrameLayout), scrolled under its title row: the
 * holding detail's scroll view (YKChiCangMingXiOutScrollView), under the name that the frame looks up.
 */
public class ChicangSetOutScrollView extends YKChiCangMingXiOutScrollView {

    public ChicangSetOutScrollView(Context context) {
        super(context);
    }

    public ChicangSetOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
