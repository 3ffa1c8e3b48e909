/*
 * Scroll view that reports to one optional listener: touch-driven scrolling starting and stopping,
 * every change of scroll offset, and reaching the bottom. Without a listener it behaves as a plain
 * scroll view.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 * 
 */
public class CustomScrollView extends ScrollView{
	
	private OnScrollListener scrollListener = null;

	
	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomScrollView(Context context) {
		super(context);
	}
	
	/** 滚动监听 */
	public interface OnScrollListener {
		void onScrollChange(int l, int t, int oldl, int oldt);
		void onScroll(boolean scrolling);
        void onScrollBottom(boolean isBottom);
	}

	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollListener == null) {
			return super.onTouchEvent(ev);
		}
		
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// A move counts as scrolling only when the view is neither at the top nor already
			// scrolled to the end. Up or cancel always reports false.
			if (getScrollY() != 0 && ((getScrollY() + getHeight()) < computeVerticalScrollRange())) {
				scrollListener.onScroll(true);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			scrollListener.onScroll(false);
		}
		
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if (scrollListener != null) {
			scrollListener.onScrollChange(l, t, oldl, oldt);
			// The bottom is reported within 20px of the end. With a range of 1000 and a height of
			// 400, scrollY 580 gives 980, which meets 1000 - 20. It fires on every offset change
			// inside that zone and is only ever called with true.
			if (getScrollY() + getHeight() >= (computeVerticalScrollRange() - 20)) {
			    scrollListener.onScrollBottom(true);
			}
		}
	}

}
