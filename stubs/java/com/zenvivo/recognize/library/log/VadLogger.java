package com.zenvivo.recognize.library.log;

import android.util.Log;

/** Stand-in for the speech recognition library's voice activity detection log. */
public class VadLogger {
    public static void info(String msg) {
        Log.i("VAD", msg);
    }
}
