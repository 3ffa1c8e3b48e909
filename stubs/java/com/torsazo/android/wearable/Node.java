package com.torsazo.android.wearable;

/** Stand-in for the Torsazo wearable API (a device link to a watch, not rebuilt here). */
public class Node {
    private String id;
    private boolean nearby;

    public String getId() {
        return id;
    }

    public boolean isNearby() {
        return nearby;
    }
}
