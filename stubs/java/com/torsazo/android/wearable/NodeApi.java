package com.torsazo.android.wearable;

/** Stand-in for the Torsazo wearable API (a device link to a watch, not rebuilt here). */
public interface NodeApi {

    interface GetConnectedNodesResult {
    }
}

