/*
 * Broadcast receiver that turns network-change intents into calls on a NetWorkConnectListener,
 * held as a lazily created shared instance from getInstance. The first broadcast it receives is
 * only logged. After that, each intent's EXTRA_NO_CONNECTIVITY flag, false when absent, selects
 * onNetworkConnected or onNetWorkDisConnedted on the listener when one is set.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectionChangeReceiver";
	
	private static ConnectionChangeReceiver receiver = null;
	
	/**
	 * Set by the first onReceive, so that first intent never reaches the listener.
	 */
	private boolean isFirstConnected = false;
	
	private NetWorkConnectListener listener = null;
	
	public static ConnectionChangeReceiver getInstance() {
		if (receiver == null) {
			receiver = new ConnectionChangeReceiver();
		}
		return receiver;
	}
	
	@Override public void onReceive(Context context, Intent intent) {
		if (!isFirstConnected) {
			isFirstConnected = true;
			Log.d(TAG, "isFirstConnected is connected");
		} else {
			if (intent != null) {
				boolean isNetworkDisconnected = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (!isNetworkDisconnected) {
					Log.d(TAG, "it is connected");
					if (listener != null) {
						listener.onNetworkConnected();
					}
				} else {
					Log.d(TAG, "it is not connected");
					if (listener != null) {
						listener.onNetWorkDisConnedted();
					}
				}
			}
		}
	}
	
	public void setNetworkConnectListener(NetWorkConnectListener netlistener) {
	}
	
	public interface NetWorkConnectListener {
		public void onNetworkConnected();
		public void onNetWorkDisConnedted();
	}

}
