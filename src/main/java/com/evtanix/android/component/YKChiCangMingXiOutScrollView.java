package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The body of a holding's detail (YKChiCangMingXiFrameLayout) or of the holdings settings
 * (ChicangSetFrameLayout), scrolled under its title row: the row shows at the top once the body
 * scrolls (the frame's showTopView).
 */
public class YKChiCangMingXiOutScrollView extends ScrollView {

    /** The frame that holds the body and its title row. */
    public interface TopViewHost {
        void showTopView(boolean isShow);
    }

    public YKChiCangMingXiOutScrollView(Context context) {
        super(context);
    }

    public YKChiCangMingXiOutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getParent() instanceof TopViewHost) {
            ((TopViewHost) getParent()).showTopView(t > 0);
        }
    }
}
