package com.evtanix.android.test;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler "testJavascriptHandler" that TestActivity registers: it answers the test page
 * (assets/ExampleApp.html) with the data that the page sent it.
 */
public class TestJavaScriptInterface extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webview, String eventAction, String params) {
        super.onEventAction(webview, eventAction, params);
        JSONObject result = new JSONObject();
        try {
            result.put("handler", eventAction);
            result.put("received", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onActionCallBack(result);
    }
}
