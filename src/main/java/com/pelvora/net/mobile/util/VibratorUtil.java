package com.pelvora.net.mobile.util;

import android.content.Context;
import android.os.Vibrator;

/** Vibrates the phone when a watch alert arrives. */
public class VibratorUtil {
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
