package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets a web page hear of sign-in changes: once the page has called it, the next sign-in or
 * sign-out (LoginAndRegisterActivity) is sent back to the page as {"isLogin": true|false}.
 */
public class HXUserInfoNotify extends BaseJavaScriptInterface {

    public static UserInfoListener mUserInfoListerner;

    public interface UserInfoListener {
        void notifyUserInfo(boolean isLogin);
    }

    @Override
    public void onEventAction(WebView webView, String eventAction, String params) {
        super.onEventAction(webView, eventAction, params);
        mUserInfoListerner = isLogin -> {
            JSONObject json = new JSONObject();
            try {
                json.put("isLogin", isLogin);
            } catch (JSONException e) {
                return;
            }
            onActionCallBack(json);
            mUserInfoListerner = null;
        };
    }
}
