/*
 * Routes broadcasts to two optional listeners through one dynamically registered receiver, chosen
 * by action prefix. Actions starting with "message" go to the message listener, and those starting
 * with "data" go to the data listener. Null or other actions are dropped. The listener fields are
 * read at delivery time, so they can be set before or after registering.
 * unregisterBroadcastReceiver must be called on the same helper that registered.
 */
package com.pelvora.net.mobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class BroadcastHelper {

	private static final String TAG = BroadcastHelper.class.getSimpleName();
	private Context mContext;
	private ServiceDataListener mServiceDataListener;

	private ServiceMessageListener mServiceMessageListener;

	public BroadcastHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Every string becomes one action on a single filter; an empty array yields a filter with no
	 * actions, which matches no broadcast.
	 */
	public void registerBroadcastReceiver(String[] filters) {
		IntentFilter intentFilter = new IntentFilter();
		for (int i = 0; i < filters.length; i++) {
			intentFilter.addAction(filters[i]);
		}
		mContext.registerReceiver(communicationBroadcastReceiver,
				intentFilter);
		Log.i(TAG, "register broadcastreceiver");
	}

	/**
	 * Android throws IllegalArgumentException when unregistering a receiver that is not
	 * registered, so this must follow registerBroadcastReceiver.
	 */
	public void unregisterBroadcastReceiver() {
		mContext.unregisterReceiver(communicationBroadcastReceiver);
		Log.i(TAG, "unregister broadcastreceiver");
	}

	private BroadcastReceiver communicationBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			Log.i(TAG, "receive broadcast and action----->" + action);
			// dispatch by action prefix
			if (action != null) {
			     // The message prefix is tested first, so an action matching both prefixes reaches
			     // only the message listener. CommunicationService's actions, such as
			     // "message.com.hexin.price" and "data.com.hexin.bitmap", fit these two prefixes.
			     if(action.startsWith("message")){
					if (mServiceMessageListener != null) {
						mServiceMessageListener.onMessageArrived(intent);
					}
				}else if(action.startsWith("data")){
					if (mServiceDataListener != null) {
						mServiceDataListener.onDataArrived(intent);
					}
				}
			}
		}

	};

	public void setServiceDataListener(ServiceDataListener listener) {
		this.mServiceDataListener = listener;
	}


	public void setServiceMessageListener(ServiceMessageListener listener) {
		this.mServiceMessageListener = listener;
	}

	public interface ServiceDataListener {
		public void onDataArrived(Intent intent);
	}
	

	public interface ServiceMessageListener {
		public void onMessageArrived(Intent intent);
	}
}
