/*
 * A HorizontalScrollView that reports its flings and scroll position changes to listeners. It can
 * also replay the same moves received from elsewhere without reporting them back. receiveFling and
 * receiveScroll set suppressListener around their call, so notifyFling and notifyScroll stay
 * silent and two linked views do not echo each other.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import unnamed.EventListener;
import unnamed.UnitListener;

public class AndroidHorizontalScrollView extends HorizontalScrollView {

    private EventListener onFlingListener;
    private UnitListener onScrollToListener;
    private boolean suppressListener;

    public AndroidHorizontalScrollView(Context context) {
        super(context, null);
    }

    public AndroidHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Content that fits the pane, or a negative value, gives 0. Otherwise the value is limited so
     * the pane does not pass the content's end. Example: pane 300, content 1000 and value 800 give
     * 700.
     */
    private int clampScroll(int value, int paneSize, int totalSize) {
        if (paneSize >= totalSize || value < 0) {
            return 0;
        } else if (paneSize + value > totalSize) {
            return totalSize - paneSize;
        } else {
            return value;
        }
    }

    private void notifyFling(int velocityX) {
        if ((onFlingListener != null) && !suppressListener) {
            onFlingListener.onFling(this, velocityX);
        }
    }

    private void notifyScroll(int scrollX, int scrollY) {
        if ((onScrollToListener != null) && !suppressListener) {
            onScrollToListener.onScrollTo(this, scrollX, scrollY);
        }
    }

    @Override
    public void fling(int velocityX) {
        super.fling(velocityX);
        notifyFling(velocityX);
    }

    public void receiveFling(int velocityX) {
        // The flag is reset right after the call, so only this one fling is silenced.
        suppressListener = true;
        fling(velocityX);
        suppressListener = false;
    }

    public void receiveScroll(int scrollX, int scrollY) {
        suppressListener = true;
        scrollTo(scrollX, scrollY);
        suppressListener = false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // With no child there is nothing to scroll and nothing is reported.
        if (getChildCount() <= 0) {
            return;
        }

        View child = getChildAt(0);
        int paneWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        int totalWidth = child.getWidth();
        int paneHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        int totalHeight = child.getHeight();
        int clampedX = clampScroll(x, paneWidth, totalWidth);
        int clampedY = clampScroll(y, paneHeight, totalHeight);
        // Listeners hear the clamped position, and only when it differs from the current scroll,
        // so repeated moves to the same place report once.
        if ((clampedX != getScrollX()) || (clampedY != getScrollY())) {
            super.scrollTo(x, y);
            notifyScroll(clampedX, clampedY);
        }
    }

    public void setOnFlingListener(EventListener listener) {
        onFlingListener = listener;
    }

    public void setOnScrollToListener(UnitListener listener) {
        onScrollToListener = listener;
    }
}
