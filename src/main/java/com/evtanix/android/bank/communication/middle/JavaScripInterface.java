/*
 * Bridge object whose @JavascriptInterface methods let page script in a WebView query login state,
 * start WeChat sharing, open pages in BrowserActivity and fire requests through MiddleProxy. The
 * four-argument constructor supplies the activity, title and url that the share and login
 * callbacks reuse to reopen the page or finish the activity. The one-argument constructor leaves
 * all three null. Login goes from loginTrade to showLoginWithDialog to setTradeLogin, which
 * registers a callback on UserInfoUtil that later reloads the page and runs a pending request or
 * share.
 */
package com.evtanix.android.bank.communication.middle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.SignInBounsActivity;
import com.evtanix.android.bank.manager.LoginDialogInfo;
import com.evtanix.android.bank.wxapi.WXEntryActivity;

import unnamed.ActionRouter;
import unnamed.AppConfig;
import unnamed.RequestCallback;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class JavaScripInterface {

	private Context context;
	private Activity activity;
	private String url;
	private String title;

	/**
	 * Sets only context; methods that use activity, title or url need the other constructor.
	 */
	public JavaScripInterface(Context context) {
		this.context = context;
	}

	public JavaScripInterface(Context mContext, Activity activity, String title, String url) {
		this.context = mContext;
		this.activity = activity;
		this.url = url;
		this.title = title;
	}

	/**
	 * 获取交易userId
	 */
	@JavascriptInterface
	public String getTradeUserId() {
		// Without a context the result is an empty string; otherwise the stored trade user id is
		// returned only when UserInfoUtil.isLogin reports false.
		if (context == null) {
			return "";
		}
		if (!UserInfoUtil.isLogin(context)) {
			return UserInfoUtil.getTradeUserId(context);
		} else {
			return "";
		}
	}

	/**
	 * 是否登录交易的判断
	 */
	@JavascriptInterface
	public String loginTrade(String bre) {
		if (context == null) {
			return "";
		}

		// When isLogin is false the stored trade user id is returned; otherwise the login prompt
		// flow starts and the page receives an empty string.
		if (!UserInfoUtil.isLogin(context)) {

			return UserInfoUtil.getTradeUserId(context);
		} else {
			showLoginWithDialog(bre, "");
			return "";
		}
	}

	/**
	 * 是否登录交易的判断
	 */
	@JavascriptInterface
	public String loginTrade(String bre, String requestUrl) {
		if (context == null) {
			return "";
		}

		if (!UserInfoUtil.isLogin(context)) {

			return UserInfoUtil.getTradeUserId(context);
		} else {
			// Same as the one-argument form, but requestUrl is carried through so it is requested
			// once login completes.
			showLoginWithDialog(bre, requestUrl);
			return "";
		}
	}

	/**
	 * 微信分享
	 */
	@JavascriptInterface
	public void weixinshare(String text, String url, String img) {
		AppConfig config = new AppConfig(context);
		config.share(1, text, url, null, img, "hongbao_share");

		// The callback is registered after the share starts; it reopens the constructor's url, not
		// the url just shared, because it reads JavaScripInterface.this.url rather than the
		// parameter.
		WXEntryActivity.setShareCallback(new WXEntryActivity.ShareCallback() {

			@Override
			public void onShared() {
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("html", JavaScripInterface.this.url);
				JavaScripInterface.this.context.startActivity(intent);
				activity.finish();
				// When isLogin reports false, requestHongbaoShare is sent with the user id.
				if (!UserInfoUtil.isLogin(activity)) {
					MiddleProxy.requestHongbaoShare(UserInfoUtil
							.getUserId(activity));
				}

			}
		});

	}

	/**
	 * 微信分享
	 */
	@JavascriptInterface
	public void weixinshare(String text, String url, String img,
			final String openUrl, final String requestUrl) {

		AppConfig config = new AppConfig(context);
		config.share(1, text, url, null, img, "hongbao_share");

		WXEntryActivity.setShareCallback(new WXEntryActivity.ShareCallback() {

			@Override
			public void onShared() {
				// A non-empty openUrl is routed through ActionRouter instead of reopening the
				// page; a non-empty requestUrl is also requested, and the activity finishes in
				// every case.
				if (openUrl != null && !"".equals(openUrl)) {
					ActionRouter.route(openUrl, activity);
				} else {
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("html", JavaScripInterface.this.url);
					JavaScripInterface.this.context.startActivity(intent);
				}
				if (requestUrl != null && !"".equals(requestUrl)) {
					doWithRequestUrl(requestUrl);
				}
				activity.finish();

			}
		});
	}

	@JavascriptInterface
	public String getApiVersion() {
		return StringUtils.getApiVersion(context);
	}

	@JavascriptInterface
	private void showLoginWithDialog(String bre, final String requestUrl) {
		// A null, empty or "0" bre first shows a dialog whose login button leads to setTradeLogin;
		// any other value, such as "1", goes straight to setTradeLogin, as does a missing or
		// finishing activity.
		if (bre == null || "0".equals(bre) || "".equals(bre)) {
			if (activity != null && !activity.isFinishing()) {

				Resources res = context.getResources();
				Dialog dialog = new AlertDialog.Builder(context).setMessage(res.getString(ResourceIds.string.login_huodong))
						.setPositiveButton(res.getString(ResourceIds.string.login), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setTradeLogin(context, activity, title, url, requestUrl);
							}
						}).create();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else {
				setTradeLogin(context, activity, title, url, requestUrl);
			}
		} else {
			setTradeLogin(context, activity, title, url, requestUrl);

		}
	}

	@JavascriptInterface
	private void setTradeLogin(final Context context, final Activity activity, final String title, final String url,
			final String requestUrl) {
		// Opens the trade login screen first, then sets what happens after login succeeds.
		LoginDialogInfo.gotoFundTradeActivity(context, "login_login", null, null);
		// For SignInBounsActivity the login callback is cleared, so nothing runs when login
		// returns.
		if (!(activity instanceof SignInBounsActivity)) {
			UserInfoUtil.setLoginCallback(new UserInfoUtil.LoginCallback() {
				@Override
				public void onLogin() {
					((BrowserActivity) activity).loadUrl(((BrowserActivity) activity).getCurrentUrl());
					// After the current page reloads, a non-empty requestUrl takes priority;
					// otherwise a pending share is sent once and the flag is reset so it does not
					// repeat.
					if (requestUrl != null && !"".equals(requestUrl)) {

						doWithRequestUrl(requestUrl);
					} else {
						if (MiddleProxy.pendingShare) {
							MiddleProxy.requestHongbaoShare(UserInfoUtil
									.getUserId(context));
							MiddleProxy.pendingShare = false;
						}
					}
				}
			});
		}else{
			UserInfoUtil.setLoginCallback(null);
		}

	}

	@JavascriptInterface
	public void buildNewWebView(String url) {

		// Opens url in a new BrowserActivity with setTitleFromWeb set to true instead of passing a
		// title.
		Bundle args = new Bundle();
		args.putString("html", url);
		args.putBoolean("setTitleFromWeb", true);
		Intent intent = new Intent(context, BrowserActivity.class);
		intent.putExtras(args);
		context.startActivity(intent);

	}

	@JavascriptInterface
	private void doWithRequestUrl(String requestUrl) {

		// Every callback method is empty, so the request's result, failure or timeout is ignored.
		MiddleProxy.request(new RequestCallback() {

			@Override
			public void showWatingDialog() {
			}

			@Override
			public void receive(String url, Object data) {
			}

			@Override
			public void notifyRequestTimeout(String url) {
			}

			@Override
			public void notifyRequestSuccess(String url) {
			}

			@Override
			public void notifyRequestFail(String url) {

			}
		}, requestUrl);
	}
}
