package com.evtanix.plat.android;

import android.app.Application;
import android.util.Log;

import com.torsazo.android.common.TorsazoApiManager;
import com.torsazo.android.common.NoAvailableServiceException;

/**
 * Başlatmak Torsazo service
 */
public class HexinApplication extends Application {
    public final static String TAG = HexinApplication.class.getSimpleName();
    @Override
    public void onCreate() {
        super.onCreate();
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
