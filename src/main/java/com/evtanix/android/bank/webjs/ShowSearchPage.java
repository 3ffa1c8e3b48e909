/*
 * Opens the search page when the web page fires this event, passing "from_web" as the source tag.
 */
package com.evtanix.android.bank.webjs;

import android.app.Activity;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import unnamed.GesturePwdHelper;

/**
 * 打开搜索页
 */
public class ShowSearchPage extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView view, String resultCode, String event) {
        super.onEventAction(view, resultCode, event);
        super.onEventAction(view, resultCode, event);
        // The instanceof check skips the call when the WebView is not hosted in an Activity.
        if (view.getContext() instanceof Activity)
            GesturePwdHelper.openSearch((Activity)view.getContext(),"from_web");
    }
}
