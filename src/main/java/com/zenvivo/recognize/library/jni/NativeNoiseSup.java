/*
 * Loads the NativeNoiseSup native library through NativeLibLoader and records in the static
 * vadReady whether loading succeeded; the native init and getNoiseLen methods depend on that
 * library, so vadReady should be checked before calling them.
 */
package com.zenvivo.recognize.library.jni;

import android.content.Context;

import com.zenvivo.recognize.library.log.VadLogger;

import unnamed.NativeLibLoader;

public class NativeNoiseSup {

    /**
     * False until the load callback reports success; a failure sets it back to false.
     */
    public static boolean vadReady = false;

    public static void initVad(Context context) {
        NativeLibLoader.load(context, "NativeNoiseSup", new NativeLibLoader.LoadCallback() {

            @Override
            public void success() {
                VadLogger.info("VAD success");
                vadReady = true;
            }

            @Override
            public void failure(Throwable e) {
                VadLogger.info("VAD failure");
                vadReady = false;
            }

        });
    }

    public native int init();

    public native int getNoiseLen(short[] shorts, int len);

}
