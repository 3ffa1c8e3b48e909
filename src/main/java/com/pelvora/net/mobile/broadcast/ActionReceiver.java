/*
 * Handles the broadcast fired when the phone-side stock alert is tapped, and relays the alert's
 * stock code to the connected wear devices. Each broadcast builds and connects its own wearable
 * API client. For the open-alert action, a worker thread sends the code to every connected node
 * and then disconnects. Any other action disconnects at once. The connection callbacks only log.
 */
package com.pelvora.net.mobile.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evtanix.plat.android.Statistic;
import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.MessageApi;
import com.torsazo.android.wearable.Node;
import com.torsazo.android.wearable.NodeApi;
import com.torsazo.android.wearable.Wearable;

import java.io.UnsupportedEncodingException;

public class ActionReceiver extends BroadcastReceiver implements
		 TorsazoApiClient.ConnectionCallbacks,
		 TorsazoApiClient.OnConnectionFailedListener {
	 public  static final String TAG=ActionReceiver.class.getSimpleName();
	 /**
	  * Must equal the action of the intent that CommunicationService.notify wraps as the
	  * notification's content intent, or the tap never reaches this receiver.
	  */
	 public static final String OPEN_ALERT_ACTION="com.pelvora.wear.open.alert";
	 /**
	  * Message path under which the stock code is sent to each node.
	  */
	 public static final String OPEN_ALERT_PATH="/hx/openstock";
	@Override
	public void onReceive(Context context, Intent intent) {
		Context mContext=context;
		// Client used to send messages to the wear device
		final TorsazoApiClient mMobvouApiClient = new TorsazoApiClient.Builder(mContext)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
		// connect() returns before the connection is made; the blocking calls happen later on the
		// worker thread in sendMessage.
		mMobvouApiClient.connect();
		String action = intent.getAction();
		switch(action){
		case OPEN_ALERT_ACTION:
			 // May be null; sendMessage then sends a message with a null payload.
			 final String code=intent.getStringExtra("stockcode");
			 Log.d(TAG, "receive alert action code="+code);
			 Statistic.send(context, "g_watch_push.openonphone");
			 // sendMessage blocks on await() for each step, and onReceive runs on the main thread,
			 // so the work is moved to a new thread.
			 new Thread(){
				 @Override
				 public void run() {
					 try {
						 sendMessage(mMobvouApiClient, OPEN_ALERT_PATH, code);
					 } finally {
						 mMobvouApiClient.disconnect();
					 }
				 };
			 }.start();
			 break;
		default:
			 mMobvouApiClient.disconnect();
			 break; 
		}
	}
	
	/**
	 * Looks up the connected nodes, encodes the text as UTF-8 once, and sends the same path and
	 * bytes to each node in turn, waiting for each result. A failed send is logged and the loop
	 * goes on to the next node without retrying. With zero nodes nothing is sent.
	 */
	private void sendMessage(TorsazoApiClient mMobvouApiClient,String path, String text) {
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mMobvouApiClient).await();
        Log.d(TAG, "get nodes and start send");
        byte[] bts = null;
        if (text != null) {
            try {
				bts = text.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
        }
        for (Node node : nodes.getNodes()) {
        	MessageApi.SendMessageResult messageResult = Wearable.MessageApi.sendMessage(
        			mMobvouApiClient, node.getId(), path, bts).await();
        	Log.d(TAG,"send to "+node.getId());
        	if (!messageResult.getStatus().isSuccess()) {
                Log.e(TAG, "ERROR: failed to send Message: " + messageResult.getStatus());
            }
        }
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		Log.d(TAG, "onConnected: " + connectionHint);

	}

	@Override
	public void onConnectionSuspended(int cause) {
		 Log.d(TAG, "onConnectionSuspended: " + cause);

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		 Log.d(TAG, "onConnectionFailed: " + result);
		 // 16: API unavailable
		 if (result.getErrorCode() == 16) {
	            Log.d(TAG, "ConnectionResult.API_UNAVAILABLE " + result);
	        }

	}


}
