package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import unnamed.ScrollListener;

/**
 * The scroll view around a scrolling chart unit's graph (CurveUnit): a fling or scroll of one
 * unit is handed to the listener (CurveCtrl), which has the other units follow it through
 * receiveFling / receiveScroll, which move this one without telling the listener again.
 */
public class CurveHorizontalScrollView extends HorizontalScrollView {

    private ScrollListener flingListener;
    private ScrollListener scrollListener;
    private boolean following;

    public CurveHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlingListener(ScrollListener listener) {
        flingListener = listener;
    }

    public void setOnScrollToListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        if (!following && flingListener != null) {
            flingListener.onFling(this, velocityX);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            following = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (!following && scrollListener != null) {
            scrollListener.onScrollTo(this, l, t);
        }
    }

    public void receiveFling(int velocity) {
        following = true;
        super.fling(velocity);
    }

    public void receiveScroll(int x, int y) {
        boolean wasFollowing = following;
        following = true;
        scrollTo(x, y);
        following = wasFollowing;
    }
}
