package com.torsazo.android.common.api;

/** Stand-in for the Torsazo wearable API (a device link to a watch, not rebuilt here). */
public class TorsazoApiClient {

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }

    public static class Builder {
    }

    private boolean connected;

    public void connect() {
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return connected;
    }

    public PendingResult<Status> setResult(Object arg) {
        return null;
    }
}
