package com.torsazo.android.common;

/** Stand-in for the Torsazo wearable API (a device link to a watch, not rebuilt here). */
public class ConnectionResult {
    private int errorCode;

    public int getErrorCode() {
        return errorCode;
    }
}
