/*
 * Shows one page in a Browser under a title. parseRuntimeParam takes an F10Param, stores the title
 * and the URL chosen by its index, and loads both. onPageFinishInflate must already have found the
 * title view and the browser, since loadContent uses them.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.Component;
import unnamed.F10Param;
import unnamed.Logger;
import unnamed.MailUtil;
import unnamed.RuntimeParam;

public class F10WebView extends LinearLayout implements View.OnClickListener,
		Component {

	private TextView titleView;
	private String title;
	private String url;
	private Browser browser;

	public F10WebView(Context context) {
		super(context);
	}

	public F10WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void loadContent() {
		String titleText = getTitle();
		Logger.debug("F10WebView", "titleText=" + titleText);
		titleView.setText(titleText);
		// The stored URL is passed through MailUtil.formatUrl before loading.
		String url = MailUtil.formatUrl(getUrl());
		browser.loadCustomerUrl(url);
	}

	public int OnNotifyProcess(String sInputInfo) {
		return 0;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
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
	public void onClick(View v) {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
		// Finds the title view and the browser here; parseRuntimeParam depends on them being set.
		super.onFinishInflate();
		Logger.debug("F10WebView", "onPageFinishInflate");
		titleView = (TextView) this.findViewById(R.id.browserlist_title);
		browser = (Browser) this.findViewById(R.id.browser);
	}

	@Override
	public void onRemove() {
		// browser is null afterwards, so a later parseRuntimeParam or onRemove would fail.
		browser.destroy();
		browser = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		Logger.debug("F10WebView", "parseRuntimeParam");
		if (param != null && param.getType() == 24) {
			F10Param f10Param = (F10Param) param.getValue();
			setTitle(f10Param.getTitle());
			// Only the URL at the given index is shown; F10List sends a one-entry list with index
			// 0.
			setUrl(f10Param.getUrlList().get(f10Param.getIndex()));
			loadContent();
		}
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void unlock() {

	}

}
