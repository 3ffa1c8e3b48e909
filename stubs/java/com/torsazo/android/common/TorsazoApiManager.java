// Stand-in for the wearable companion SDK (com.torsazo.android.common), which no registry serves.
// It chooses the service that the wearable APIs run on: Google's (GMS) or the maker's own (MMS),
// found by their packages being installed. A device without either gets
// NoAvailableServiceException from adaptService.
package com.torsazo.android.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class TorsazoApiManager {

    public static final String GMS_PACKAGE = "com.google.android.gms";
    public static final String MMS_PACKAGE = "com.torsazo.android.mms";

    private static final TorsazoApiManager INSTANCE = new TorsazoApiManager();

    private String service;

    public static TorsazoApiManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isInitialized() {
        return service != null;
    }

    /** Picks MMS when installed, else GMS. */
    public synchronized void adaptService(Context context) throws NoAvailableServiceException {
        if (isMmsAvailable(context)) {
            service = MMS_PACKAGE;
        } else if (isGmsAvailable(context)) {
            service = GMS_PACKAGE;
        } else {
            throw new NoAvailableServiceException("neither " + MMS_PACKAGE + " nor " + GMS_PACKAGE + " is installed");
        }
    }

    public boolean isGmsAvailable(Context context) {
        return isInstalled(context, GMS_PACKAGE);
    }

    public boolean isMmsAvailable(Context context) {
        return isInstalled(context, MMS_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
