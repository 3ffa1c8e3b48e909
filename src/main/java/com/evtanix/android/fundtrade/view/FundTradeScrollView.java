/*
 * Scroll view whose own touch scrolling can be switched off through setScrollAble(false).
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可禁止滚动的ScrollView
 * 
 */
public class FundTradeScrollView extends ScrollView{

	/** 是否支持滚动 */
	private boolean scrollEnabled = true;

	public FundTradeScrollView(Context context, AttributeSet attrs ) {
		super(context, attrs);
	}
	
	public FundTradeScrollView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While scrolling is disabled, onTouchEvent returns false, so touches do not scroll the
		// view. Scrolling from code is not affected.
		if (scrollEnabled) {
			return super.onTouchEvent(ev);
		} else {
			return false;
		}
	}

	/**
	 * 设置是否支持滚动
	 * @param enabled
	 */
	public void setScrollAble(boolean enabled) {
		this.scrollEnabled = enabled;
	}
}
