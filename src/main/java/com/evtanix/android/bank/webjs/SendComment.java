/*
 * Opens the comment screen from a web event. The JSON payload's board, user, type, post and
 * reply-target fields are copied into a CommentInfo, which is passed to openComment with 1002.
 * Invalid JSON is logged and nothing opens.
 */
package com.evtanix.android.bank.webjs;

import android.webkit.WebView;

import com.evtanix.android.fundtrade.obj.CommentInfo;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GesturePwdHelper;

/**
 * 打开评论页面，可回复某人的评论
 */
public class SendComment extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView view, String resultCode, String event) {
        super.onEventAction(view, resultCode, event);
        JSONObject obj = null;
        try {
            obj = new JSONObject(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // obj is null only when parsing failed, and in that case the method does nothing more.
        if (obj != null) {
            String weiba_id = obj.optString("weiba_id");
            String user_id = obj.optString("user_id");
            String type = obj.optString("type");
            String postId = obj.optString("post_id");
            String postUId = obj.optString("post_uid");

            // optString returns an empty string for absent keys, so a comment without a reply
            // target carries empty to_reply_id, to_uid and to_uname values.
            String to_Reply_id = obj.optString("to_reply_id");
            String to_Uid = obj.optString("to_uid");
            String to_uname = obj.optString("to_uname");

            CommentInfo commentInfo = new CommentInfo();
            commentInfo.setWeibaId(weiba_id);
            commentInfo.setUserId(user_id);
            commentInfo.setType(type);

            commentInfo.setPostId(postId);
            commentInfo.setPostUId(postUId);

            commentInfo.setToReplyId(to_Reply_id);
            commentInfo.setToUId(to_Uid);
            commentInfo.setToUName(to_uname);

            // 1002 is passed unchanged, while SendPost makes the same call with 1001.
            GesturePwdHelper.openComment(view.getContext(), commentInfo, 1002);
        }

    }
}
