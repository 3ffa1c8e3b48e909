package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The body of the holdings settings (ChicangSetFrameLayout), scrolled under its title row: the row shows at the top once the body scrolls
 * (the frame's showTopView).
 */
public class ChicangSetOutScrollView extends ScrollView {

    public ChicangSetOutScrollView(Context context) {
        super(context);
    }

    public ChicangSetOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getParent() instanceof ChicangSetFrameLayout) {
            ((ChicangSetFrameLayout) getParent()).showTopView(t > 0);
        }
    }
}
