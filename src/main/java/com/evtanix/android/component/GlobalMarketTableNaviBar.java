/*
 * Navigation bar whose right-hand title text opens frame 2299 when tapped. The click listener is
 * attached only after inflation, once the title view can be found. All Component lifecycle
 * callbacks here are empty, so the bar keeps no state between tab switches.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

public class GlobalMarketTableNaviBar extends RelativeLayout implements View.OnClickListener,Component{

	public GlobalMarketTableNaviBar(Context context) {
		super(context);
	}

	public GlobalMarketTableNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlobalMarketTableNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Set in onFinishInflate. It is the only view that registers this bar as its click listener.
	 */
	private TextView naviTitleRight;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		naviTitleRight = (TextView) findViewById(R.id.navi_title_right);
		// The layout must contain navi_title_right as a TextView, or no click can ever reach
		// onClick.
		naviTitleRight.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view is not checked, because the right title is the only view registered
		// with this listener here.
		AppCore.gotoFrame(new FrameOperation(1, 2299));
	}
	
	/**
	 * 再次打开tab不进行refresh
	 */
	@Override
	public void onActivity() {
		
	}

	public int OnNotifyProcess(String msg) {
		return 0;
	}


	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * 一般表格跳转频道或个股时不用到参数，此方法忽略
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam tmpParam) {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}
}
