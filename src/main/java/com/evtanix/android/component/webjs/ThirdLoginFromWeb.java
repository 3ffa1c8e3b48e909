/*
 * Handles a third-party login request sent from web content. The parameter is logged and parsed
 * into a ThirdUserInfo at once, and ThirdLoginHelper.login then runs later through webView.post.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.hxlogin.third.models.ThirdUserInfo;

import unnamed.Logger;
import unnamed.ThirdLoginHelper;

/**
 * 处理web三方登录请求
 */
public class ThirdLoginFromWeb extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webView, String viewId, final String param) {
        super.onEventAction(webView, viewId, param);
        Logger.d("AM_LOGIN", "ThirdLoginFromWeb_onEventAction() called with: webview = [" + webView + "], callbackId = [" + viewId + "], message = [" + param + "]");
        final ThirdUserInfo userInfo = ThirdLoginHelper.parseUserInfo(param);
        // Without a WebView to post to, the parsed info is dropped and no login starts.
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ThirdLoginHelper.login(userInfo);
                }
            });
        }
    }

}
