package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The body of a holding's detail (YKChiCangMingXiFrameLayout), scrolled under its title row: the
 * row shows at the top once the body scrolls
 * (the frame's showTopView).
 */
public class YKChiCangMingXiOutScrollView extends ScrollView {

    public YKChiCangMingXiOutScrollView(Context context) {
        super(context);
    }

    public YKChiCangMingXiOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getParent() instanceof YKChiCangMingXiFrameLayout) {
            ((YKChiCangMingXiFrameLayout) getParent()).showTopView(t > 0);
        }
    }
}
