/*
 * Opens the post-creation screen from a web event. Only weiba_id, user_id and type are read from
 * the JSON payload into a CommentInfo, which goes to openComment with 1001.
 */
package com.evtanix.android.bank.webjs;

import android.webkit.WebView;

import com.evtanix.android.fundtrade.obj.CommentInfo;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GesturePwdHelper;

/**
 * 打开发帖页面
 */
public class SendPost extends BaseJavaScriptInterface {
    @Override
    public void onEventAction(WebView view, String resultCode, String event) {
        super.onEventAction(view, resultCode, event);
        JSONObject obj = null;
        try {
            obj = new JSONObject(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A parse failure leaves obj null, and the method then returns without opening anything.
        if (obj != null) {
            String weiba_id = obj.optString("weiba_id");
            String user_id = obj.optString("user_id");
            String type = obj.optString("type");
            CommentInfo commentInfo = new CommentInfo();
            commentInfo.setWeibaId(weiba_id);
            commentInfo.setUserId(user_id);
            commentInfo.setType(type);

            // This is the same helper SendComment uses, but the post and reply fields stay unset
            // here and the third argument is 1001 rather than 1002.
            GesturePwdHelper.openComment(view.getContext(), commentInfo, 1001);
        }
    }
}
