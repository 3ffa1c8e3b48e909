package com.torsazo.log;

import android.util.Log;

/**
 * Stand-in for the Torsazo services' log (the services are not rebuilt here): lines go to the
 * system log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
