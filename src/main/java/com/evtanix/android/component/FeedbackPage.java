/*
 * A page holding a Browser that loads the feedback URL from string resources. The view and URL are
 * looked up at inflation, and the page is reloaded on every onForeground call.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.Component;
import unnamed.RuntimeParam;

public class FeedbackPage extends LinearLayout implements Component {

	private Browser browser;
	private String feedbackUrl;

	public FeedbackPage(Context context) {
		super(context);
	}

	public FeedbackPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int OnNotifyProcess(String sInputInfo) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	protected void onFinishInflate() {
		// Both lookups must finish before onForeground, which uses them.
		browser = (Browser) findViewById(R.id.browser);
		feedbackUrl = getContext().getResources().getString(
				R.string.feedback_url);
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		// Reloads the page on each return to the foreground, dropping any state shown before.
		browser.loadCustomerUrl(feedbackUrl);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// Browser is null afterwards, so onForeground must not run after removal.
		browser.destroy();
		browser = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void unlock() {

	}

}
