/*
 * Notice area that, once inflated, colors its background and its five notice text views from the
 * current theme. It implements the page lifecycle interface, but every callback is empty, so it
 * holds no state beyond those view references.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import unnamed.PageLifecycle;
import unnamed.RuntimeParam2;

/**
 * 区域：服务通知
 */
public class MyTradeCapitalServeNotice extends LinearLayout implements PageLifecycle {
	
	/** 服务通知内容 */
	private TextView noticeText1;
	private TextView noticeText2;
	private TextView noticeText3;
	private TextView noticeText4;
	private TextView noticeText5;
	
	public MyTradeCapitalServeNotice(Context context) {
		super(context);
	}
	
	public MyTradeCapitalServeNotice(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();	
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.my_trade_bg));
		// Each lookup expects the inflated layout to contain this id; a missing child makes
		// findViewById return null, and the setTextColor call that follows then throws.
		noticeText1 = (TextView) findViewById(R.id.notice_text_1);
		noticeText1.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		
		noticeText2 = (TextView) findViewById(R.id.notice_text_2);
		noticeText2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		
		noticeText3 = (TextView) findViewById(R.id.notice_text_3);
		noticeText3.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		
		noticeText4 = (TextView) findViewById(R.id.notice_text_4);
		noticeText4.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
		
		noticeText5 = (TextView) findViewById(R.id.notice_text_5);
		noticeText5.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
	}

	/**
	 * The lifecycle, lock and parameter callbacks below do nothing, so the notice texts keep
	 * whatever the layout and the inflate-time colors gave them.
	 */
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam2 param) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * This method is not one of the overridden callbacks; it ignores the content and always
	 * returns 0.
	 */
	public int OnNotifyProcess(String content) {
		return 0;
	}
	
	@Override
	public void onActivity() {
	}

}
