package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the Xiaomi push SDK's receiver (the phone maker's push service is not rebuilt
 * here): it reads the broadcast that the push service sends to the app and hands it to the app's
 * callbacks. ACTION_RECEIVE_MESSAGE carries a message (extras "message_id", "title",
 * "description", "content"), a pass-through one, or with "clicked" true one whose notification
 * was tapped; ACTION_MESSAGE_ARRIVED a notification that arrived, which it shows (title and
 * description) as the push service does, its tap sent back as a clicked message; ACTION_COMMAND_RESULT a
 * command's result ("command", "command_arguments", "result_code"), a "register" command's also
 * to onReceiveRegisterResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_COMMAND_RESULT.equals(action)) {
            ArrayList<String> arguments = intent.getStringArrayListExtra("command_arguments");
            MiPushCommandMessage message = new MiPushCommandMessage(intent.getStringExtra("command"),
                    arguments == null ? new ArrayList<String>() : arguments, intent.getLongExtra("result_code", 0));
            onCommandResult(context, message);
            if ("register".equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            }
            return;
        }
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("message_id"), intent.getStringExtra("title"),
                intent.getStringExtra("description"), intent.getStringExtra("content"));
        if (ACTION_MESSAGE_ARRIVED.equals(action)) {
            showNotification(context, intent);
            onNotificationMessageArrived(context, message);
        } else if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            if (intent.getBooleanExtra("clicked", false)) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    private void showNotification(Context context, Intent arrived) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("mipush", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Intent clicked = new Intent(arrived).setAction(ACTION_RECEIVE_MESSAGE).setClass(context, getClass())
                .putExtra("clicked", true);
        int id = String.valueOf(arrived.getStringExtra("message_id")).hashCode();
        manager.notify(id, new Notification.Builder(context, "mipush")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(arrived.getStringExtra("title"))
                .setContentText(arrived.getStringExtra("description"))
                .setContentIntent(PendingIntent.getBroadcast(context, id, clicked,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }
}
