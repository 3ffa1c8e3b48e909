/*
 * Handles a page's request to exit by finishing the hosting screen, but only when the WebView's
 * context is a BrowserActivity; any other host is left open.
 */
package com.evtanix.android.bank.webjs;

import android.content.Context;
import android.webkit.WebView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

public class BrowserExitImmediately extends BaseJavaScriptInterface {

    @Override

    public void onEventAction(WebView webview, String eventAction, String params) {

        super.onEventAction(webview, eventAction, params);

        Context context = webview.getContext();

        if (context instanceof BrowserActivity) {

            ((BrowserActivity) context).finish();//退出browser

        }
    }
}
