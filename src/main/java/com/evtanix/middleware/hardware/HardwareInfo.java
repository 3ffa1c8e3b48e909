package com.evtanix.middleware.hardware;

import android.app.ActivityThread;
import android.content.Context;
import android.provider.Settings;

/** The device's identities that the requests carry: its id (ANDROID_ID) under the names asked for. */
public class HardwareInfo {

    public enum IMSIType {
        IMSI_UDID
    }

    public enum UDIDType {
        SYSTEM
    }

    public static final HardwareInfo INSTANCE = new HardwareInfo();

    /** The device's id (the system's ANDROID_ID), "" when there is none. */
    public String getUDID(Object type) {
        Context app = ActivityThread.currentApplication();
        String id = app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The id that stands for the SIM and device (IMSI_UDID): the subscriber's IMSI is not readable
     * without the phone permission, so the device's id serves.
     */
    public String getIMSI(Object type) {
        return getUDID(UDIDType.SYSTEM);
    }
}
