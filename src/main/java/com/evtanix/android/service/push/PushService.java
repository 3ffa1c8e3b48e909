package com.evtanix.android.service.push;

import android.app.Activity;
import android.app.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * The push messages of the running app: a screen that is in front binds its window
 * (bindDialogWindow in onResume, unBindDialogWindow in onPause), and a message that arrives then
 * is shown there as a dialog. (PushConnect, of the push connection, calls the rest.)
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
}
