/*
 * Keeps the push manager running or stopped according to its enabled setting for as long as the
 * service lives. onCreate initialises the helper and the shared PushManager, marks it running and
 * applies the setting once. Later start requests reapply the setting. onDestroy clears the running
 * flag.
 */
package com.evtanix.plat.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import unnamed.PushHelper;
import unnamed.PushManager;

public class PushService extends Service {
    private String logTag = "PushService";
    /**
     * Set at the end of onCreate so that the first start delivered right after creation is
     * skipped, since onCreate has just applied the push setting; any start call clears it again.
     */
    private boolean ignoreStart;
    private PushManager pushManager;
    
    /**
     * Binding is not supported; clients can only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.e(logTag, "onCreate");
        PushHelper.init(this);
        pushManager = PushManager.getInstance();
        pushManager.init(getApplicationContext());
        pushManager.setRunning(true);
        if (pushManager.isPushEnabled()) {
            pushManager.startPush();
        } else {
            pushManager.stopPush();
        }
        ignoreStart = true;
    }

    @Override
    public void onDestroy() {
        Log.e(logTag, "onDestroy");
        super.onDestroy();
        pushManager.setRunning(false);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Forwards to onStartCommand with flags 0. The flag is still false at that point, so the
        // setting is reapplied there.
        if(!ignoreStart){
            Log.e(logTag, "onStart");
            onStartCommand(intent, 0, startId);
        }
        ignoreStart = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!ignoreStart){
            Log.e(logTag, "onStartCommand");
            if (pushManager.isPushEnabled()) {
                pushManager.startPush();
            } else {
                pushManager.stopPush();
            }
        }
        ignoreStart = false;
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again.
        return START_STICKY;
    }
}
