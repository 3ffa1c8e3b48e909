package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import unnamed.TopViewHelper;

/**
 * A list of the time-share tabs that leaves drags to the page around it unless its helper
 * (topViewHelper, a TopViewHelper set by the subclass) lets it scroll; taps on its rows still
 * reach them. Without a helper it scrolls like any list.
 */
public class CompactListView extends ListView {

    protected Object topViewHelper;

    public CompactListView(Context context) {
        super(context);
    }

    public CompactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompactListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && topViewHelper instanceof TopViewHelper
                && !((TopViewHelper) topViewHelper).canScroll()) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
