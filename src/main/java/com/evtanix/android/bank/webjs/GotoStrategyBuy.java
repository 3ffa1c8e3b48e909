/*
 * Passes the page's raw parameter string, unparsed, to UserInfoUtil.gotoStrategyBuy with the
 * WebView's context; null or empty parameters are ignored.
 */
package com.evtanix.android.bank.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.UserInfoUtil;

public class GotoStrategyBuy extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webview, String eventAction, String params) {

        super.onEventAction(webview, eventAction, params);

        if (!TextUtils.isEmpty(params)) {
            UserInfoUtil.gotoStrategyBuy(webview.getContext(), params);
        }
    }
}
