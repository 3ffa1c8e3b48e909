/*
 * Parses the page's JSON parameters, opens the URL under "privatePlacementUrl" through
 * GesturePwdHelper, then finishes the current activity with an alpha fade. Malformed JSON ends the
 * call with nothing opened or closed.
 */
package com.evtanix.android.bank.webjs;

import android.app.Activity;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;

public class FinshRegisterOfPrivatePlacement extends BaseJavaScriptInterface {
    private Activity mBrowerActivity = null;
    @Override
    public void onEventAction(WebView webview, String eventAction, String params) {
        super.onEventAction(webview, eventAction, params);

        // Assumes the WebView was created with an Activity context, since the cast needs one.
        mBrowerActivity = (Activity)webview.getContext();
        JSONObject json = null;
        try {
            json = new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        GesturePwdHelper.openWebPage(mBrowerActivity, null, json.optString("privatePlacementUrl"));
        mBrowerActivity.finish();
        // Called after finish() so the fade applies to this activity's exit.
        mBrowerActivity.overridePendingTransition(ResourceIds.AnimResIds.activity_in_alpha,
                ResourceIds.AnimResIds.activity_out_alpha);
    }
}
