/*
 * Receives callbacks from the Huawei push agent. A non-empty token from onToken is handed to
 * PushTokenManager to be saved, while an empty one is only logged. Pass-through message bytes from
 * onPushMsg are decoded as UTF-8 and forwarded, together with the receiving context, to
 * PushMessageHandler.
 */
package com.evtanix.android.service.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;

import java.io.UnsupportedEncodingException;

import unnamed.Logger;
import unnamed.PushMessageHandler;
import unnamed.PushTokenManager;

/**
 * 1.获取token方法
 */

public class HuaweiMessageReceiver extends PushEventReceiver {

    /**
     * 申请token成功，保存本地
     *
     * @param context
     * @param token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // TextUtils.isEmpty treats both null and "" as empty, so either case takes the logging
        // branch and no token is saved.
        if (!TextUtils.isEmpty(token)) {
            Logger.e("HUAWEI_TAG", "huaweitoken = " + token);
            PushTokenManager.getInstance().saveHuaweiToken(token);
        } else {
            Logger.log("push", -1, -1, -1, "HUAWEI_TAG_HuaweiMessageReceiver:onToken 请求失败");
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        try {
            // UTF-8 is a charset every Java platform must support; the handler only sees the
            // message when this decoding succeeds.
            String msgContent = new String(bytes, "UTF-8");
            Logger.e("HUAWEI_TAG", "收到透传 content = " + msgContent);
            PushMessageHandler.getInstance().handlePassThroughMessage(context, msgContent);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
        // The result is false whether or not the message was decoded and handed on.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

}
