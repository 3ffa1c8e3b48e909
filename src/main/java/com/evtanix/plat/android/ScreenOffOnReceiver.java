package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

/**
 * Hears the home key on the watch (ACTION_CLOSE_SYSTEM_DIALOGS, reason "homekey") and tells the
 * phone that the watch list is left, as MainActivity does when it is destroyed.
 */
public class ScreenOffOnReceiver extends BroadcastReceiver {

    static final String REASON_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!REASON_HOME_KEY.equals(intent.getStringExtra("reason"))) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                MessageSender.sendMessageOnce(appContext, "".getBytes(), "/hx/exit", null);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }
}
