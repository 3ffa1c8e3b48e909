// Stand-in for the usage-statistics SDK's agent (an analytics service, not rebuilt here): the fund
// app reports its screens and events to it and asks it for an app update. Here it keeps nothing
// and offers no update.
package com.wbtech.ums;

import android.content.Context;

import com.wbtech.ums.objects.impl.UpdateListener;

public class UmsAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context, String page) {
    }

    public static void onPause(Context context, String page, Object params) {
    }

    public static void onEvent(Context context, String event) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** Tells the listener that no update is offered (callBackUpdate with no answer). */
    public static void update(Context context, UpdateListener listener) {
        listener.callBackUpdate(null);
    }
}
