/*
 * Relays connectivity broadcasts to a single listener through one lazily created shared instance.
 * The first broadcast is only logged. From the second on, the noConnectivity extra decides whether
 * the connected or the disconnected callback runs.
 */
package com.evtanix.android.bank.melretor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "ConnectionChangeReceiver";
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static ConnectionChangeReceiver receiver = null;
    private boolean isFirstConnected = false;
    private NetWorkConnectListener listener = null;

    public interface NetWorkConnectListener {
        void onNetWorkDisConnedted();

        void onNetworkConnected();
    }

    public static ConnectionChangeReceiver getInstance() {
        if (receiver == null) {
            receiver = new ConnectionChangeReceiver();
        }
        return receiver;
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setNetworkConnectListener(NetWorkConnectListener netWorkConnectListener) {
        this.listener = netWorkConnectListener;
    }

    /** Clears the listener, unless another one has replaced it since. */
    public void removeNetworkConnectListener(NetWorkConnectListener netWorkConnectListener) {
        if (this.listener == netWorkConnectListener) {
            this.listener = null;
        }
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // The first broadcast after creation is swallowed and never reaches the listener.
        if (!this.isFirstConnected) {
            Log.d(TAG, "isFirstConnected is connected");
            this.isFirstConnected = true;
        } else if (intent == null) {
        } else {
            // A missing extra counts as connected.
            if (!intent.getBooleanExtra("noConnectivity", false)) {
                Log.d(TAG, "it is connected");
                if (this.listener != null) {
                    this.listener.onNetworkConnected();
                    return;
                }
                return;
            }
            Log.d(TAG, "it is not connected");
            if (this.listener != null) {
                this.listener.onNetWorkDisConnedted();
            }
        }
    }
}
