package com.evtanix.bull;

import android.content.Context;

import com.ryg.dynamicload.internal.DLIntent;
import com.ryg.dynamicload.internal.DLPluginManager;

/** Starts the activities of the plug-in bundles that the DL framework loaded. */
public class BullBundleManager {

    private static BullBundleManager instance;

    private final DLPluginManager pluginManager;

    private BullBundleManager(Context context) {
        pluginManager = DLPluginManager.getInstance(context);
    }

    public static synchronized BullBundleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BullBundleManager(context);
        }
        return instance;
    }

    /** Starts the intent's plug-in class; false when its bundle is not loaded or the start fails. */
    public boolean startBundleActivity(Context context, DLIntent intent) {
        if (pluginManager.getPackage(intent.getPluginPackage()) == null) {
            return false;
        }
        return pluginManager.startPluginActivity(context, intent) == DLPluginManager.START_RESULT_SUCCESS;
    }
}
