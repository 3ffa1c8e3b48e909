/*
 * Hosts a Browser child that loads a URL taken from string resources the first time the page comes
 * to the foreground. While in the foreground, the browser is registered with the current activity
 * as its back-key listener. That registration is removed when the page goes to the background, and
 * the browser is destroyed when the page is removed.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.StringResources;
import unnamed.ComponentPage;
import unnamed.RuntimeParam;

/**
 * 搜牛股票 嵌入的page
 */
public class SouniuWebView extends LinearLayout implements ComponentPage {

	/**
	 * Cleared after the first load, so returning to the foreground keeps the current page instead
	 * of reloading the start URL.
	 */
	protected boolean needsLoad = true;

	private Browser browser;
	
	public SouniuWebView(Context context)
	{
		super(context);
	}
	
	public SouniuWebView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		browser = (Browser) findViewById(R.id.browser);
	}
	
	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void onBackground() {

		if (MiddlewareProxy.getUiManager() != null
				&& MiddlewareProxy.getUiManager().getActivity() != null) {
			// Unregistering on background keeps back presses from being routed to a browser that
			// is no longer shown.
			MiddlewareProxy.getUiManager().getActivity()
					.removeOnBackActionOnTopListener();
		}
	}

	@Override
	public void onForeground() {

		if (needsLoad) {
			
			browser.loadCustomerUrl(StringResources.getInstance().getString(
					R.string.souniu_url));
			needsLoad = false;
		}

		if (MiddlewareProxy.getUiManager() != null
				&& MiddlewareProxy.getUiManager().getActivity() != null) {
			// 注册接收到手机返回键时的事件
			MiddlewareProxy.getUiManager().getActivity()
					.setOnBackActionOnTopListener(browser);
		}

	}

	@Override
	public void onRemove() {
		// The field is null afterwards, so onForeground and other browser calls must not follow
		// removal.
		browser.destroy();
		browser = null;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void unlock() {
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

}
