/*
 * Provides a ScrollView whose touch handling can be switched off at run time.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TopBarScollView extends ScrollView {
	
	/**
	 * Defaults to true, so the view scrolls normally until this is turned off.
	 */
	private boolean interceptTouchEvent = true;

	public TopBarScollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsNeedInterceptTouchEvent(boolean isIntercept) {
		this.interceptTouchEvent = isIntercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the flag is off, neither method intercepts or consumes touches, so events stay with
		// the child views or go back to the parent.
		if (interceptTouchEvent) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (interceptTouchEvent) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

}
