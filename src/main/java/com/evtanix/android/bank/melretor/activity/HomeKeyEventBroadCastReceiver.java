package com.evtanix.android.bank.melretor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.RequestSender;

/**
 * Hears the Home key (the system dialogs closing for the reason "homekey"): the app goes to the
 * background, so the trade pages ask for the gesture password again when they show next.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    static final String SYSTEM_REASON = "reason";
    static final String SYSTEM_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_HOME_KEY.equals(intent.getStringExtra(SYSTEM_REASON))) {
            RequestSender.needGestureCheck = true;
        }
    }
}
