/*
 * A browser view that answers messages from the web page. handleActionFromWeb parses the string as
 * JSON. When a video control listener is set, a support_video query gets a reply of 1, and any
 * other object is forwarded to the listener. With no listener, every non-empty message gets a
 * reply of 0. Replies go back through the given script interface as a JSON object.
 */
package com.evtanix.android.component.pllive;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.component.Browser;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.VideoWebControlListener;

public class PLBrowser extends Browser {
    /**
     * Set by the hosting layout. While it is null, nothing is forwarded and each non-empty message
     * is answered with support_video 0.
     */
    private VideoWebControlListener videoControlListener = null;

    public PLBrowser(Context context) {
        super(context);
    }

    public PLBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoWebControlListener(VideoWebControlListener listener)
    {
        videoControlListener = listener;
    }

    public void handleActionFromWeb(String data, BaseJavaScriptInterface controler)
    {
        // Null or empty data is ignored. With no listener the data is never parsed, so even
        // malformed text gets the 0 reply. With a listener set, malformed JSON is only logged.
        if (!TextUtils.isEmpty(data)) {
            try {
                if (videoControlListener != null) {
                    JSONObject datajson = new JSONObject(data);

					/*
                     * 拉流状态获取, 需要返回拉流状态
					 */
                    if (datajson.has("support_video")) {
                        sendSupportVideoState(controler, 1);
                    } else {
                        videoControlListener.onWebControlListener(datajson);
                    }
                } else {
                    sendSupportVideoState(controler, 0);
                }
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /**
     * Does nothing when controler is null. For example, state 1 sends
     * {"data_type":"support_video","support_video":1}.
     */
    private void sendSupportVideoState(BaseJavaScriptInterface controler, int state)
    {
        if (controler != null) {
            try {
                JSONObject mediaStateJson = new JSONObject();
                mediaStateJson.put("data_type", "support_video");
                mediaStateJson.put("support_video", state);
                controler.onActionCallBack(mediaStateJson);
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
    }

}
