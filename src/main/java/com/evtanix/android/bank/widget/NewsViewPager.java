/*
 * A ViewPager that swallows IllegalArgumentException from touch handling and, while on its first
 * page, leaves touches over the visible part of the operation banner to its children so the
 * banner's own pager can swipe. It reads the banner height from NewsTouTiaoOperationView and a
 * position and top value from NewsToutiaoPageList through static getters, and falls back to the
 * normal ViewPager interception otherwise.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 处理嵌套的滚动view之间的滑动冲突
 *
 */
public class NewsViewPager extends ViewPager {

    private float lastTouchX;

    public NewsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsViewPager(Context context) {
        super(context);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent;
        try {
            onTouchEvent = super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // The exception is reported as an unhandled event instead of propagating.
            onTouchEvent = false;
        }
        return onTouchEvent;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean isParentNeedInterceptHorizontalEvent = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                isParentNeedInterceptHorizontalEvent = event.getX() - lastTouchX > 0;
                break;
        }
        try {
            // The banner check applies only on page 0; other pages intercept as a plain ViewPager.
            if (getCurrentItem() != 0) {
                return super.onInterceptTouchEvent(event);
            }

            if (NewsToutiaoPageList.getCurrentScollerPos() == 0) {
                // Touches at or above banner height minus the absolute top value go to the
                // children; e.g. 300 px height and a top of -120 leave y up to 180 unintercepted.
                if (event.getY() <= NewsTouTiaoOperationView.getOPerationViewHeight()
                        - Math.abs(NewsToutiaoPageList.getCurrentScollerTop())) {
                    return false;
                }
            } else if (NewsToutiaoPageList.getCurrentScollerPos() == 1) {
                // At position 1 the same check applies only when the top value is negative; zero
                // or positive intercepts normally.
                if (NewsToutiaoPageList.getCurrentScollerTop() < 0) {
                    if (event.getY() <= NewsTouTiaoOperationView.getOPerationViewHeight()
                            - Math.abs(NewsToutiaoPageList.getCurrentScollerTop())) {
                        return false;
                    }
                }
            } else {
                return super.onInterceptTouchEvent(event);
            }
            return super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // An exception from the base class means the touch is not intercepted.
            return false;
        }
    }
}
