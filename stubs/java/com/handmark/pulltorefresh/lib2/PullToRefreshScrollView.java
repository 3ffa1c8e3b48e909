// Stand-in for the pull-to-refresh library (lib2, not served): see PullToRefreshBase.
package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ScrollView given android.R.id.content, unlike the library, which builds an
        // internal subclass with its own scrollview id.
        ScrollView scroll = new ScrollView(context, attrs);
        scroll.setId(android.R.id.content);
        return scroll;
    }

    private boolean scrollAble = true;

    /** With false the view takes every touch and neither scrolls nor lets them through. */
    public void setScrollAble(boolean able) {
        scrollAble = able;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        // With scrollAble false, every touch is consumed here and never reaches the base class or
        // the scroll view.
        return !scrollAble || super.dispatchTouchEvent(event);
    }
}
