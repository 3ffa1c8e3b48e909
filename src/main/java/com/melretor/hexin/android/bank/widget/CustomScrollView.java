/*
 * ScrollView that reports to an optional ScrollListener: a scroll change within 20px of the bottom
 * reports the bottom, a drag move away from both ends reports scrolling, and lifting or cancelling
 * reports that scrolling stopped.
 */
package com.melretor.hexin.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
    private ScrollListener scrollListener = null;
    
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    	super.onScrollChanged(l, t, oldl, oldt);
    	
    	// Fires on every change while near the bottom, so the listener can be called many times in
    	// a row.
    	if (scrollListener != null && getScrollY() + getHeight() >= computeVerticalScrollRange() - 20) {
	    	scrollListener.onScrollBottom(true);
    	}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (scrollListener != null) {
	    	switch (ev.getAction()) {
	    		case MotionEvent.ACTION_DOWN:
	    			break;
	    		case MotionEvent.ACTION_MOVE:
	    			// A move at the very top or the very bottom reports nothing.
	    			if (getScrollY() != 0 && getScrollY() + getHeight() < computeVerticalScrollRange()) {
	    				scrollListener.onScroll(true);
	    			}
	    			break;
	    		case MotionEvent.ACTION_CANCEL:
	    		case MotionEvent.ACTION_UP:
	    			scrollListener.onScroll(false);
	    			break;
	    	}
    	}
    	// The base scrolling always runs; the listener only observes.
    	return super.onTouchEvent(ev);
    }
    
    public void setOnScrollListener(ScrollListener onScrollListener) {
    	this.scrollListener = onScrollListener;
    }
    
    public interface ScrollListener {
    	public void onScroll(boolean scrolling);
    	public void onScrollBottom(boolean bottom);
    }
}
