/*
 * ScrollView whose touch handling can be switched off with setScrollAble(false); while it is off,
 * onTouchEvent returns false, so touches are not consumed and do not scroll it.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * <p><strong>内容摘要：</strong>可禁止滚动的自定义ScrollView</p>
 */
public class FundTradeScrollView extends ScrollView {

	/**
	 * Starts as true, so the view scrolls normally until it is disabled.
	 */
	private boolean scrollable = true;
	public FundTradeScrollView(Context context) {
		super(context);
	}
	
	public FundTradeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable) {
			return super.onTouchEvent(event);
		} else {
			return false;
		}
	}
	
	public void setScrollAble(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
