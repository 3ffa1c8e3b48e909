package com.torsazo.android.common.api;

/** Stand-in for the Torsazo wearable API (a device link to a watch, not rebuilt here). */
public class TorsazoApiClient {

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }

    public static class Builder {
    }
}

