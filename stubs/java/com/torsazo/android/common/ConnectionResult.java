package com.torsazo.android.common;

/**
 * Stand-in for the Torsazo wearable API: the link between the phone and a watch, a device that is
 * not rebuilt here. With no watch there is no service to connect to: a connection attempt
 * fails with API_UNAVAILABLE, no node is ever connected, and no message is delivered.
 */
public class ConnectionResult {

    /** No wearable service on this device. */
    public static final int API_UNAVAILABLE = 16;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
