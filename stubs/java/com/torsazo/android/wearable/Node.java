package com.torsazo.android.wearable;

/**
 * Stand-in for the Torsazo wearable API: the link between the phone and a watch, a device that is
 * not rebuilt here. With no watch there is no service to connect to: a connection attempt
 * fails with API_UNAVAILABLE, no node is ever connected, and no message is delivered.
 */
public class Node {

    private final String id;

    public Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isNearby() {
        return false;
    }
}
