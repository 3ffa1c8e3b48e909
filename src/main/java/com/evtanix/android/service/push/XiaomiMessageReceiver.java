/*
 * Receives Xiaomi push SDK callbacks. Notification arrival and click events are logged and passed
 * with the context to PushMessageHandler. Command results are checked by command name and argument
 * count, so the single argument of a "register" reply is stored through PushTokenManager as the
 * registration id. Pass-through messages and the separate register-result callback are only
 * logged, and regId keeps the last id saved by this receiver instance.
 */
package com.evtanix.android.service.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import unnamed.Logger;
import unnamed.PushMessageHandler;
import unnamed.PushTokenManager;

/**
 * 1.获取token方法
 * <p>
 */

public class XiaomiMessageReceiver extends PushMessageReceiver {
    /**
     * Set only in onCommandResult when a register command returns exactly one argument, and null
     * until then.
     */
    private String regId;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        //透传消息会执行
        Logger.e("XIAOMI_TAG", "onReceivePassThroughMessage is called. ");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        //点击通知栏
        Logger.log("push", -1, -1, -1,"XIAOMI_TAG_XiaomiMessageReceiver:onNotificationMessageClicked" + message.toString());
        PushMessageHandler.getInstance().handleNotificationClicked(message, context);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        //在app内收到小米推送消息会执行
        Logger.log("push", -1, -1, -1,"XIAOMI_TAG_XiaomiMessageReceiver:onNotificationMessageArrived " + message.toString());
        PushMessageHandler.getInstance().handleNotificationArrived(message, context);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger.e("XIAOMI_TAG", "onCommandResult is called. " + message.toString());
        Logger.log("push", -1, -1, -1,"XIAOMI_TAG_XiaomiMessageReceiver:onCommandResult,info=" + message.toString());
        // Results are matched on both the command string and the argument count, and a null
        // argument list skips every branch.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();

        if (arguments != null) {
            // For example, a result with command "register" and arguments ["abc"] saves "abc",
            // while the same command with zero or two arguments is ignored.
            if ("register".equals(command) && arguments.size() == 1) {
                regId = arguments.get(0);
                PushTokenManager.getInstance().saveXiaomiRegId(regId);
            } else if (("set-alias".equals(command) || "unset-alias".equals(command)) && arguments.size() == 1) {

            } else if (("subscribe-topic".equals(command) || "unsubscibe-topic".equals(command)) && arguments.size() == 1) {

            } else if ("accept-time".equals(command) && arguments.size() == 2) {

            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger.log("push", -1, -1, -1, "XIAOMI_TAG_XiaomiMessageReceiver:onReceiveRegisterResult " + message.toString());
    }
}
