/*
 * Tells the page whether the device is on Wi-Fi, replying through onActionCallBack with
 * {"mobileState": "wifi"} or {"mobileState": "cellular"}; any result other than Wi-Fi is reported
 * as cellular.
 */
package com.evtanix.android.bank.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

public class NetWorkJudjement extends BaseJavaScriptInterface {

	private static String WIFI = "wifi";
	private static String CELLULAR = "cellular";
	private static String MOBILE_STATE = "mobileState";
	@Override
	public void onEventAction(WebView webview, String eventAction, String params) {
		super.onEventAction(webview, eventAction, params);

		Boolean isWifi = StringUtils.isWifi(webview.getContext());
		
		final JSONObject json = new JSONObject();

		String state = isWifi ? WIFI : CELLULAR;
		
		try {
			json.put(MOBILE_STATE, state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply is posted to the WebView's thread instead of being sent from the calling
		// thread.
		webview.post(new Runnable() {
			@Override
			public void run() {
				onActionCallBack(json);
			}
		});
	}

}
