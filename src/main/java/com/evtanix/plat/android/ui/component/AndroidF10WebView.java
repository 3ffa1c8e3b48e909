/*
 * Panel that shows a WebModel's title in a TextView and loads its URL into the embedded
 * AndroidWebView. Each setEqModel call registers the panel as the model's listener and reloads the
 * page. The NewsListener callbacks have empty bodies.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.EqModel;
import unnamed.ListModel;
import unnamed.ModelView;
import unnamed.NewsListener;
import unnamed.WebModel;

public class AndroidF10WebView extends LinearLayout implements ModelView,
		NewsListener {
	public static final String TAG = "AndroidF10WebView";
	
	private AndroidWebView webView;
	private TextView titleView;
	
	private WebModel webModel;
	
	public AndroidF10WebView(Context context) {
		// Passes a null attribute set to LinearLayout, so XML attributes never apply through this
		// constructor.
		super(context, null);
	}
	
	public AndroidF10WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Both lookups must happen before setEqModel, which writes to them.
		titleView = (TextView)findViewById(R.id.webviewlist_title);
		webView = (AndroidWebView)findViewById(R.id.webviewlist);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public void setEqModel(EqModel model) {
		// Models of other types are ignored. For a WebModel, the page is loaded again on every
		// call, even when the URL is unchanged.
		if (model instanceof WebModel) {
			this.webModel = (WebModel) model;
			webModel.setListener(this);
			String title = webModel.getTitle();
			titleView.setText(title);
			Log.d(TAG, webModel.getName() + ":" + webModel.getUrl());
			webView.loadCustomerUrl(webModel.getUrl());
		}
	}

	@Override
	public void setDescription(String description) {
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public void updateModel(EqModel model) {
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void newsListModelChanged(ListModel listModel) {
	}

	public void newsUrlListChanged() {
	}
}
