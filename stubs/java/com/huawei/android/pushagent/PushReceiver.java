package com.huawei.android.pushagent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the Huawei push agent's receiver (the phone maker's push service is not rebuilt
 * here): it reads the broadcast that the push agent sends to the app, a token
 * (ACTION_TOKEN, extra "device_token"), a pass-through message (ACTION_PUSH_MESSAGE, extra
 * "msg_data" as bytes) or a notification event (ACTION_EVENT, extra "event" by name), and hands it
 * to the app's callbacks.
 */
public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.intent.action.PUSH";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN, PLUGINRSP
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        String action = intent.getAction();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra("device_token"), extras);
        } else if (ACTION_PUSH_MESSAGE.equals(action)) {
            byte[] data = intent.getByteArrayExtra("msg_data");
            onPushMsg(context, data == null ? new byte[0] : data, extras);
        } else if (ACTION_EVENT.equals(action) && intent.getStringExtra("event") != null) {
            onEvent(context, Event.valueOf(intent.getStringExtra("event")), extras);
        }
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }
}
