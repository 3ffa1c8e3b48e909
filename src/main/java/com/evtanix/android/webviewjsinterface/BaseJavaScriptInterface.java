package com.evtanix.android.webviewjsinterface;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A handler of one call that a web page makes to the app (its name is a key of
 * JavaScriptInterfaceFactory.mJavaScriptInterfaces; WebviewJavaScriptBridge makes it and hands it
 * the call). A handler answers the page with onActionCallBack.
 */
public class BaseJavaScriptInterface {

    protected WebView webView;
    protected String eventAction;
    protected String params;

    /** The page called the handler (eventAction: its name) with params. */
    public void onEventAction(WebView webview, String eventAction, String params) {
        this.webView = webview;
        this.eventAction = eventAction;
        this.params = params;
    }

    /** Answers the page that called the handler, through the bridge. */
    public void onActionCallBack(JSONObject result) {
        WebviewJavaScriptBridge.getInstance().callBack(webView, eventAction, result);
    }

    /** The outcome of the handler's work (a file path, an answer ...): a JSONObject answers the page. */
    public void onActionCallBack(Object result) {
        if (result instanceof JSONObject) {
            onActionCallBack((JSONObject) result);
        }
    }
}
