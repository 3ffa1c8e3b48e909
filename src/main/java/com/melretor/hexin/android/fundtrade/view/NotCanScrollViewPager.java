/*
 * A ViewPager whose swipe paging stays off until setScanScroll(true), while setCurrentItem still
 * changes pages. Both constructors swap its internal scroller for a DurationScroller through
 * reflection, so the page animations it drives take 1300 ms whatever duration ViewPager asks for.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class NotCanScrollViewPager extends ViewPager{

    public NotCanScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super, so the scroller that ViewPager created in its constructor is the one
        // replaced.
        injectScroller();
    }
    
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    
    public void setCurrentItem(int item) {
    	super.setCurrentItem(item);
    }
    
    public void setCurrentItem(int item, boolean smoothScroll){
    	super.setCurrentItem(item, smoothScroll);
    }
    
    public NotCanScrollViewPager(Context context) {
        super(context);
        injectScroller();
    }

    /**
     * False by default: the pager neither intercepts nor consumes touches, so they reach its
     * children.
     */
    private boolean scanScroll = false;
    
    public void setScanScroll(boolean isCan){
        scanScroll = isCan;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            return super.onTouchEvent(ev);
        }
        return false;
    }
    
    // Scroller that always uses a fixed duration
    @SuppressLint("NewApi")
    class DurationScroller extends Scroller {

        /**
         * In milliseconds; both startScroll overloads use it and ignore any duration passed in.
         */
        private int duration = 1300;

        public DurationScroller(Context context) {
            super(context);
        }

		public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);  
        }  

		public void startScroll(int startX, int startY, int dx, int dy, int duration) {  
            super.startScroll(startX, startY, dx, dy, this.duration);  
        }  
    }
    
    // Replaces ViewPager's private scroller via reflection
    private void injectScroller(){
        // If the field is missing or can't be set, the exception is swallowed and the pager keeps
        // its own scroller.
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(this, new DurationScroller(getContext()));
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    } 
}
