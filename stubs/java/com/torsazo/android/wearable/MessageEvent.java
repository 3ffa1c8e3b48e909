package com.torsazo.android.wearable;

/** Stand-in for the Torsazo wearable link's message from a watch: its path and its bytes. */
public interface MessageEvent {
    String getPath();

    byte[] getData();
}
