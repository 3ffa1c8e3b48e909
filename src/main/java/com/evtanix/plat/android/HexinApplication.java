package com.evtanix.plat.android;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.torsazo.android.common.TorsazoApiManager;
import com.torsazo.android.common.NoAvailableServiceException;

/**
 * Başlatmak Torsazo service
 */
public class HexinApplication extends Application {
    public final static String TAG = HexinApplication.class.getSimpleName();

    private static HexinApplication sInstance;

    // Set when the app asks to be started again from its logo screen.
    private boolean pendingRelaunch;

    public static HexinApplication getInstance() {
        return sInstance;
    }

    public static HexinApplication getHexinApplication() {
        return sInstance;
    }

    public static HexinApplication getApp() {
        return sInstance;
    }

    public static HexinApplication getHxApplication() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static Context d() {
        return sInstance;
    }

    public boolean isPendingRelaunch() {
        return pendingRelaunch;
    }

    public void setPendingRelaunch(boolean pendingRelaunch) {
        this.pendingRelaunch = pendingRelaunch;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Fresco.initialize(this);
        // Başlat Torsazo Api manager.
        if (!TorsazoApiManager.getInstance().isInitialized()) {
            try {
                // Serve init.
                TorsazoApiManager.getInstance().adaptService(this);
                if (TorsazoApiManager.getInstance().isGmsAvailable(this)) {
                    Log.e(TAG, ">>>>>>GMS Service is avaialble");
                }
                if (TorsazoApiManager.getInstance().isMmsAvailable(this)) {
                    Log.e(TAG, ">>>>>>MMS Service is avaialble");
                }
            } catch (NoAvailableServiceException e) {
                // With no usable service, onCreate returns early and never logs "Application
                // created".
                Log.e(TAG, "no avaliable service.", e);
                return;
            }
        }
        Log.i(TAG, "Application created");
    }
}
