/*
 * A LinearLayout that satisfies ComponentPage with every lifecycle, parameter and lock hook left
 * empty, so subclasses override only the hooks they need.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import unnamed.ComponentPage;
import unnamed.RuntimeParam;

public class BaseComponent extends LinearLayout implements ComponentPage{

	public BaseComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseComponent(Context context) {
		super(context);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	/**
	 * Not part of ComponentPage here; it returns 0 for any param, null included, unless a subclass
	 * overrides it.
	 */
	public int OnNotifyProcess(String param) {
		return 0;
	}

}
