/*
 * ViewPager whose swipe paging stays off until setScanScroll(true) and whose page changes animate
 * over a fixed 1300 ms. While paging is disabled, both touch handling and interception return
 * false. The pager then neither pages nor takes touches from its pages, while setCurrentItem still
 * changes pages from code.
 */
package com.evtanix.android.fundtrade.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 无滑动事件的viewpager
 * 
 */
public class DisableScrollViewPager extends ViewPager {

    private boolean scanScrollEnabled = false;// 是否可以左右滑动

    public DisableScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public DisableScrollViewPager(Context context) {
        super(context);
        initScroller();
    }

    /**
     * 初始化滚动速率
     */
    private void initScroller() {
        // Replaces ViewPager's private mScroller field through reflection. If the field is missing
        // or cannot be set, the exception is swallowed and the default scroller and its timing
        // stay in place.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext());
            mScroller.set(this, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            // 不做处理
        }
    }

    /**
     * 设置可以左右滑动
     * @param status
     */
    public void setScanScroll(boolean status) {
        scanScrollEnabled = status;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scanScrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @SuppressLint("NewApi")
    class FixedSpeedScroller extends Scroller {

        /**
         * Used for every scroll in place of whatever duration ViewPager passes in. A smooth
         * setCurrentItem therefore always takes 1300 ms, whatever the distance.
         */
        private int duration = 1300;// 滚动时长(毫秒)

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

    }
}
