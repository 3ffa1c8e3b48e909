/*
 * Registers an ActivityLifecycleWatcher for the app's activity lifecycle events, skipping API
 * levels below 14, which lack registerActivityLifecycleCallbacks.
 */
package com.evtanix.performancemonitor.leakmonitor;

import android.app.Application;
import android.os.Build;

import unnamed.ActivityLifecycleWatcher;

public class ActivityWatch {

    public static void startWatchActivty(Application app){
        if (Build.VERSION.SDK_INT >= 14) {
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleWatcher());
        }
    }

}
