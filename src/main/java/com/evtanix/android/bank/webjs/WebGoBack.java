/*
 * Lets the web page move its WebView one step back in its history.
 */
package com.evtanix.android.bank.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

/**
 * 通过web主动返回前一个页面栈
 */
public class WebGoBack extends BaseJavaScriptInterface {
    @Override
    public void onEventAction(final WebView view, String resultCode, String event) {
        super.onEventAction(view, resultCode, event);
        // goBack is posted to the view's message queue so that it runs on the UI thread, where
        // WebView methods must be called.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.goBack();
            }
        });

    }
}
