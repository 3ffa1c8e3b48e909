/*
 * Stand-in for the DL plug-in framework (com.ryg.dynamicload, "dynamic-load-apk"), which loads
 * plug-in APKs into the host app. It is outside code that no registry serves; this small
 * replacement holds only the members that the project's code calls.
 */
package com.ryg.dynamicload.internal;

import android.content.Context;

public class DLPluginManager {

    private static DLPluginManager instance;

    /** Told once the plug-in environment is ready to load plug-ins. */
    public interface OnPluginEnvListener {
        void onPluginEnvReady(boolean ready);
    }

    private DLPluginManager() {
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new DLPluginManager();
        }
        return instance;
    }

    /** The environment needs no preparing here: the listener hears at once that it is ready. */
    public void registerOnPluginEnvListener(OnPluginEnvListener listener) {
        if (listener != null) {
            listener.onPluginEnvReady(true);
        }
    }
}
