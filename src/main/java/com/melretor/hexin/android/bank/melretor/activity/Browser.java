/*
 * Web page screen that loads either a feedback page, whose URL it builds from app and device
 * details, or the title and URL passed in the starting intent. The page goes into a
 * JavaScript-enabled WebView with a "jsinterface" bridge. The web view client, chrome client and
 * click listeners each receive this activity and work through its public fields and helpers, such
 * as the refresh animation and the dialogs. The back key walks the WebView history except in
 * feedback mode, and each pause posts a trimmed page address to UmsAgent.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.communication.middle.JavaScripInterface;
import com.wbtech.ums.UmsAgent;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.BrowserChromeClient;
import unnamed.BrowserWebViewClient;
import unnamed.DeviceInfoUtil;
import unnamed.FeedbackOkListener;
import unnamed.JsDialogOkListener;
import unnamed.LogUtil;
import unnamed.BackClickListener;
import unnamed.NetworkRetryListener;
import unnamed.RefreshAnimationRunnable;
import unnamed.RefreshClickListener;
import unnamed.StringUtils2;
import unnamed.UrlParamParser;

@SuppressLint("SetJavaScriptEnabled") 
public class Browser extends BaseActivity implements ConnectionChangeReceiver.NetWorkConnectListener {

	private static final int CLIENT_REQUEST_STATISTICS = 2;
	private static final String FEEDBACK_SUGGESTION_URL 
			= "eq.fundapp.example";
	public ImageView mRefreshBtn = null;
	public WebView mWebView = null;
	public View mNetworkInavailable = null;
	private String url = null;
	public boolean isFeedback = false;
	public boolean isStartAnimation = false;
	/**
	 * 加载页面是否失败
	 */
	public boolean isLoadUrlError = false;

	public final int analysisClientCount(String page) {
		int type = 0;
		if(page.indexOf("client.html?action=idcount") > 0) {
			String[] dataArray = StringUtils2.split(page, "^");
			if(dataArray != null) {
				String paramsData = dataArray[dataArray.length - 1];
				saveCountToServer(paramsData);
			}
			type = CLIENT_REQUEST_STATISTICS;
		}
		return type;
	}

	/**
	 * The host depends on LogUtil.isDebug. Both base URLs already hold "?for=fund", so every added
	 * parameter starts with "&". If the package lookup throws, nothing has been appended yet and
	 * the bare base URL is returned.
	 */
	private String getFeedBackUrl() {
		String url = null;
		if(LogUtil.isDebug) {
			url = "http://testm.fundapp.example"
				+ "/htdocs/eq/gphone/suggestion.php?for=fund";
		} else {
			url = "http://" + FEEDBACK_SUGGESTION_URL + "/gphone/suggestion.php?for=fund";
		}
		StringBuilder urllet = new StringBuilder(url);
		PackageManager pkgManager = getPackageManager();
		String name = getPackageName();
		try {
			PackageInfo packageInfo = pkgManager.getPackageInfo(name, 0);
			urllet.append("&appver=").append(packageInfo.versionName);
			urllet.append("&sdkn=").append(android.os.Build.VERSION.SDK_INT);
			urllet.append("&type=").append(android.os.Build.MODEL);
			urllet.append("&deviceid=").append(DeviceInfoUtil.getDeviceIds(this)[0]);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return urllet.toString();
	}
	
	/**
	 * 获取Ums 上传返回的Url（最后Ums 后五十个字符且去掉"?"之后的字符串）
	 */
	private String getUmsUrl(String url) {
		// Null or empty input returns null, which makes onPause skip its report.
		if(url == null || "".equals(url)) {
			Log.d("Browser", "the url is null");
			return null;
		} 
		String umsUrl = null;
		String newUrl = null;
		if(url.contains("?")) {
			umsUrl = url.split("\\?")[0];
			if(umsUrl.length() > 50) {
				int start = umsUrl.length() - 50;
				int end = umsUrl.length();
				newUrl = umsUrl.substring(start, end);
			} else {
				newUrl = umsUrl;
			}
		} else {
			if(url.length() > 50) {
				int start = url.length() - 50;
				int end = url.length();
				newUrl = url.substring(start, end);
			} else {
				newUrl = url;
			}
		}
		return newUrl;
	}
	
	/**
	 * A null payload is dropped; otherwise the event goes out with an empty event name and the
	 * JSON as its data.
	 */
	private void postEvent(Context context, JSONObject obj) {
		if(obj == null) {
			return;
		}
		UmsAgent.onEvent(context, "", obj);
	}
	
	private void postPauseInfo(Context context, String code, String uri) {
		// Nothing is sent for a null or empty code; the "uri" field is left out when uri is null.
		if(code != null && !"".equals(code)) {
			try {
				JSONObject obj = new JSONObject();
				if(uri != null) {
					obj.put("uri", uri);
				}
				UmsAgent.onPause(context, code, obj);
			} catch (JSONException e) {}
		}
	}

	
	/**
	 * 解析页面传来的统计参数并上报
	 * @param params
	 */
	private void saveCountToServer(String params) {
		if(params == null || "".equals(params)) {
			return;
		}
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			// Each parsed key and value is copied into the JSON object as a string. Any exception,
			// including a parse failure, drops the whole report silently.
			Map<String, String> map = UrlParamParser.parseParams(params);
			Set<String> keys = map.keySet();
			for(String key : keys) {
				obj.put(key, map.get(key));
			}
			postEvent(this, obj);
		} catch (Exception e) {
		}
	}
	
	public final void showFeedBackDialog(String message) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.feedback_success_tips)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new FeedbackOkListener(this))
				.setCancelable(false)
				.create().show();
	}
	
	public final void shwoJSDialog(String message) {
		new AlertDialog.Builder(this)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsDialogOkListener(this))
				.setCancelable(false)
				.create().show();
	}
	
	public final void startRefreshAnimation(View v) {
		if(v != null) {
			// Posting onto the view's queue runs RefreshAnimationRunnable on the UI thread; a null
			// view does nothing.
			v.post(new RefreshAnimationRunnable(this, v));
		}
	}
	
	public final void stopRefreshAnimation(View v) {
		if(v != null) {
			// Clears the flag together with the view's animation, so the two stay in step.
			isStartAnimation = false;
			v.clearAnimation();
		}
	}
	
	@Override public void onBackPressed() {
		// Feedback mode always closes the screen; otherwise the WebView history is walked back
		// first. BaseActivity's fragment delegation is not called here.
		if(isFeedback) {
			finish();
		} else {
			if(mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
		
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		TextView titletv = (TextView) findViewById(R.id.app_title);
		mRefreshBtn = (ImageView) findViewById(R.id.browser_refresh);
		mNetworkInavailable = findViewById(R.id.network_unavailable_layout);
		Intent intent = getIntent();
		// Intent extras work as follows. The boolean "feedback" picks feedback mode; otherwise
		// "title" gives the title, falling back to the message title when null or empty, and
		// "html" gives the page URL.
		isFeedback = intent.getBooleanExtra("feedback", false);
		String title = null;
		if(isFeedback) {
			title = getString(R.string.title_feedback);
			url = getFeedBackUrl();
		} else {
			title = intent.getStringExtra("title");
			if(title == null || "".equals(title)) {
				title = getString(R.string.title_message);
			}
			url = intent.getStringExtra("html");
		}
		titletv.setText(title); 
		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new BrowserWebViewClient(this));
		mWebView.setWebChromeClient(new BrowserChromeClient(this));
		mNetworkInavailable.setOnClickListener(new NetworkRetryListener(this));
		((ImageView) findViewById(R.id.browser_back)).setOnClickListener(new BackClickListener(this));
		mRefreshBtn.setOnClickListener(new RefreshClickListener(this));
		// The bridge is added before loadUrl, so the first page can already call it under the name
		// "jsinterface".
		mWebView.addJavascriptInterface(new JavaScripInterface(this,
				this, title, url), "jsinterface");
		// The refresh animation starts before the page load begins.
		startRefreshAnimation(mRefreshBtn);
		mWebView.loadUrl(url);
	}

	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// In feedback mode the menu is reported as handled without calling the superclass or
		// adding items.
		if(isFeedback) {
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
		
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh animation on the destroyed screen and passes null to
		// AppUtils.setCallback.
		if(mRefreshBtn != null) {
			isStartAnimation = false;
			stopRefreshAnimation(mRefreshBtn); 
		}
		AppUtils.setCallback(null);
	}

	@Override public void onNetWorkDisConnedted() {

	}

	@Override public void onNetworkConnected() {
		// Reloads the URL chosen in onCreate, not the page currently shown, and restarts the
		// refresh animation.
		startRefreshAnimation(mRefreshBtn);
		mWebView.loadUrl(url);
	}

	@Override protected void onPause() {
		super.onPause();
		// Reports the page address trimmed by getUmsUrl; a null or empty url skips the report.
		if(getUmsUrl(url) != null) {			
			postPauseInfo(this, "3005", getUmsUrl(url));
		}
	}

	@Override protected void onResume() {
		super.onResume();
		UmsAgent.onResume(this);
	}

}
