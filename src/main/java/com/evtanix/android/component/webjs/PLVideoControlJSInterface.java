package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.component.pllive.PLBrowser;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.VideoPlayerManager;

/**
 * The live video page's control call: it becomes the page's control (media states are answered
 * through it) and an "audio_url" in its params starts that audio.
 */
public class PLVideoControlJSInterface extends BaseJavaScriptInterface {

    @Override
    public void onEventAction(WebView webview, String eventAction, String params) {
        super.onEventAction(webview, eventAction, params);
        VideoPlayerManager manager = VideoPlayerManager.getInstance();
        manager.setControlJSInterface(this);
        if (!TextUtils.isEmpty(params)) {
            try {
                String uri = new JSONObject(params).optString("audio_url");
                if (!TextUtils.isEmpty(uri)) {
                    manager.startAudio(uri);
                }
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
    }

    /** Answers the page in browser under this call's name. */
    public void onActionCallBack(PLBrowser browser, JSONObject result) {
        WebviewJavaScriptBridge.getInstance().callBack(browser, eventAction, result);
    }
}
