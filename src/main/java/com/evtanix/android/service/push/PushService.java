package com.evtanix.android.service.push;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtanix.plat.android.AndroidLogoActivity;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;

import unnamed.PushHelper;

/**
 * The push messages of the running app: a screen that is in front binds its window
 * (bindDialogWindow in onResume, unBindDialogWindow in onPause), and a message that arrives then
 * is shown there as a dialog. A pass-through message (Huawei's) has no notification of the push
 * service's: the app posts one; a tapped notification opens the app with the push (the logo's
 * "PUSH" extra). (PushConnect, of the push connection, calls the rest.)
 */
public class PushService {

    private static final PushService INSTANCE = new PushService();

    private WeakReference<Activity> dialogWindow;

    public static PushService getInstance() {
        return INSTANCE;
    }

    public synchronized void bindDialogWindow(Activity activity) {
        dialogWindow = new WeakReference<>(activity);
    }

    public synchronized void unBindDialogWindow() {
        dialogWindow = null;
    }

    /** Shows an arrived message in the bound window; false when no window is bound. */
    public synchronized boolean processPushArrived(String content, Object message) {
        final Activity activity = dialogWindow == null ? null : dialogWindow.get();
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show());
        return true;
    }

    /**
     * A pass-through message: shown in the bound window as an arrived one, else the app's
     * notification of it, whose tap opens the app with it.
     */
    public void processHuaweiPush(String content, Object message) {
        if (processPushArrived(content, message)) {
            return;
        }
        Context context = android.app.ActivityThread.currentApplication();
        PushHelper.init(context);
        int id = content == null ? 0 : content.hashCode();
        PendingIntent open = PendingIntent.getActivity(context, id, pushIntent(context, content),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, PushHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(content)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    /** A tapped notification: the app starts with the push. */
    public void processPushClick(String content, Object message) {
        Context context = android.app.ActivityThread.currentApplication();
        context.startActivity(pushIntent(context, content)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent pushIntent(Context context, String content) {
        Bundle push = new Bundle();
        push.putInt("PUSH_ID", content == null ? 0 : content.hashCode());
        push.putString("ACCESS", content);
        return new Intent(context, AndroidLogoActivity.class).putExtra("PUSH", push);
    }
}
