package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import unnamed.TopViewHelper;

/**
 * A scroll view of the time-share tabs that leaves drags to the page around it unless its
 * helper (topViewHelper, a TopViewHelper set by the subclass) lets it scroll; without a helper
 * it scrolls like any scroll view.
 */
public class CompactScrollView extends ScrollView {

    protected Object topViewHelper;

    public CompactScrollView(Context context) {
        super(context);
    }

    public CompactScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrolls() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrolls() ? super.onTouchEvent(ev) : false;
    }

    private boolean scrolls() {
        return !(topViewHelper instanceof TopViewHelper) || ((TopViewHelper) topViewHelper).canScroll();
    }
}
