/*
 * Handles a web page event by parsing its JSON payload and adding a "process" value of
 * "PrivatePlacementToLogin". It then hands the payload to the login opener and finishes the
 * hosting Activity with an alpha fade transition.
 */
package com.evtanix.android.bank.webjs;

import android.app.Activity;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;

/**
 * 跳转登录页interface，并关闭当前页面
 */
public class PrivatePlacementToLogin extends BaseJavaScriptInterface {
    private Activity mBrowerActivity = null;

    @Override
    public void onEventAction(WebView view, String resultCode,
            String event) {
        // The WebView's context is cast directly to Activity, so this handler expects the view to
        // be hosted in an Activity.
        mBrowerActivity = (Activity) view.getContext();

        // If the event string is not valid JSON, obj stays null and is still passed to openLogin.
        JSONObject obj= null;
        try {
            obj = new JSONObject(event);
            obj.put("process","PrivatePlacementToLogin");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GesturePwdHelper.openLogin(mBrowerActivity,obj);
        // finish runs first, and overridePendingTransition then applies the fade animations to
        // this closing page.
        mBrowerActivity.finish();
        mBrowerActivity.overridePendingTransition(ResourceIds.AnimResIds.activity_in_alpha,ResourceIds.AnimResIds.activity_out_alpha);
    }
}
