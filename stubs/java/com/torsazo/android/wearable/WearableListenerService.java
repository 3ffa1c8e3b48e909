package com.torsazo.android.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Torsazo wearable link's listener service (the link to the watch, a device, is
 * not rebuilt here): the link calls these methods when a watch connects, sends a message or
 * changes shared data; a subclass overrides the ones it handles.
 */
public class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onPeerConnected(Node node) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }
}
