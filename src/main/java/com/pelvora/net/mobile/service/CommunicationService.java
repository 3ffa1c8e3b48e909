/*
 * Acts as the phone-side wearable listener. It keeps one API client connected from onCreate until
 * onDestroy, and turns incoming wear messages and data-item changes into local broadcasts or a
 * stock-alert notification. Stock-list, price and error-tip messages are rebroadcast with actions
 * starting with "message". Image, list-order and total-count data changes are rebroadcast with
 * actions starting with "data", the two prefixes BroadcastHelper dispatches on. An alert message
 * is unpacked from a DataMap and shown as a notification with a wearable page and an action. Its
 * tap intent is the broadcast that ActionReceiver handles.
 */
package com.pelvora.net.mobile.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.Action;
import android.support.v4.app.NotificationCompat.WearableExtender;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.evtanix.plat.android.MainActivity;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.Statistic;
import com.evtanix.plat.android.TimeSharingActivity;
import com.torsazo.android.common.ConnectionResult;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.DataEvent;
import com.torsazo.android.wearable.DataEventBuffer;
import com.torsazo.android.wearable.DataMap;
import com.torsazo.android.wearable.MessageEvent;
import com.torsazo.android.wearable.Node;
import com.torsazo.android.wearable.Wearable;
import com.torsazo.android.wearable.WearableListenerService;
import com.pelvora.net.mobile.broadcast.ActionReceiver;
import com.pelvora.net.mobile.util.Util;
import com.pelvora.net.mobile.util.VibratorUtil;

public class CommunicationService extends WearableListenerService implements
		TorsazoApiClient.ConnectionCallbacks,
		TorsazoApiClient.OnConnectionFailedListener {
	public static final String CONTENT = "content";
	public static final String ALERT_PATH = "/hx/notification/yujing";
	public static final String TAG = CommunicationService.class.getSimpleName();
	TorsazoApiClient mTorsazoApiClient;
	/**
	 * Static, so it is shared by every instance and is reset only when the process restarts.
	 * notify derives the PendingIntent request codes from it and then increments it, so each alert
	 * gets its own notification id.
	 */
	private static int ID = 1;
	/**
	 * Replaced in notify by the display width and 71% of its height; for example, a 1080x1920
	 * display gives 1080 and (int)(1920*0.71)=1363.
	 */
	int wWidth = 320;
	int mHeight = 220;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "service start");
		mTorsazoApiClient = new TorsazoApiClient.Builder(this)
				.addApi(Wearable.API).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();
		mTorsazoApiClient.connect();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onPeerConnected(Node node) {
		super.onPeerConnected(node);

		Log.d(TAG, "devices connected");

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mTorsazoApiClient.disconnect();
		Log.d(TAG, "My service destroyed");
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		String path = messageEvent.getPath();
		Log.d(TAG, "message received and path is " + path);
		if (path.equals(ALERT_PATH)) {
			byte[] bts = messageEvent.getData();
			// The alert payload is a serialized DataMap carrying the stockname, stockcode and
			// content keys.
			DataMap dataMap = DataMap.fromByteArray(bts);
			if (dataMap != null) {
				String name = dataMap.getString("stockname");
				String code = dataMap.getString("stockcode");
				String content = dataMap.getString("content");
				Log.i(TAG, "onMessageReceived: stockname=" + name
						+ ", stockcode=" + code + ", content=" + content);
				// An alert without a code is dropped silently; a missing name is allowed because
				// notify falls back to a fixed title.
				if (code != null) {
					notify(name, code, content);
					VibratorUtil.Vibrate(this, 100L);
					Statistic.send(this, "g_watch_push");
				}
			}
		} else if (path.equals("/hx/request/selfcode")) {
			// update self's stock
			byte[] message = messageEvent.getData();
			Log.i(TAG, "received my stock message--->" + new String(message));

			// Raw bytes are forwarded unchanged; the receiver reads them back under the extra key
			// given here.
			sendBroadcast("message.com.hexin.mystock", "message.bytes.mystock",
					message);
		} else if (path.equals("/hx/request/fenshi/price")) {
			// update price on your wear

			byte[] message = messageEvent.getData();
			Log.i(TAG, "received price message--->" + new String(message));
			sendBroadcast("message.com.hexin.price", "message.bytes.price",
					message);
		} else if (path.equals("/hx/msgtip")) {
			// Unlike the other paths, the error tip is decoded here and sent as a String extra, so
			// it must be read with getStringExtra.
			String message = new String(messageEvent.getData());

			Log.i(TAG, "ERROR  ERROR  ERROR---->" + message);
			sendBroadcast("message.com.hexin.error", "message.error", message);

		}
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		Log.d(TAG, "data changed on the wear");
		for (DataEvent event : dataEvents) {
			// 1: changed
			if (event.getType() == 1) {
				// DataItem changed
				Log.i(TAG, "------>" + event.getDataItem().getUri().getPath());
				Log.d(TAG, "data changed on the wear type=changed");
				// Matching uses contains, so any path holding one of these fragments matches, and
				// the first matching branch wins.
				String uri = event.getDataItem().getUri().getPath();
				Log.i(TAG, "uri----->" + uri);
				byte[] data = event.getDataItem().getData();

				if (uri.contains("/hx/request/fenshi/image")) {
					// update detail price
					sendBroadcast("data.com.hexin.bitmap", "data.bytes.bitmap",
							data);
				} else if (uri.contains("/hx/selfcode_order")) {
					// update the list
					sendBroadcast("data.com.hexin.stock.update",
							"data.bytes.update", data);
				} else if (uri.contains("/hx/selfcode_totalcount")) {
					// update number
					sendBroadcast("data.com.hexin.stock.tocal",
							"data.bytes.total", data);
				}

			// 2: deleted
			} else if (event.getType() == 2) {

				Log.i(TAG, "------>" + event.getDataItem().getUri().getPath());
				Log.d(TAG, "data changed on the wear type =deleted");
			}
		}
	}

	/**
	 * The two overloads differ only in the extra's type; the receiver must use the matching
	 * getter, getByteArrayExtra or getStringExtra.
	 */
	private void sendBroadcast(String action, String key, byte[] message) {
		Intent i = new Intent();
		i.setAction(action);
		i.putExtra(key, message);
		sendBroadcast(i);
	}

	private void sendBroadcast(String action, String key, String message) {
		Intent i = new Intent();
		i.setAction(action);
		i.putExtra(key, message);
		sendBroadcast(i);
	}

	public void notify(String notificationTitle, String stockcode,
			String notificationBody) {

		Options options = new BitmapFactory.Options();
		options.outWidth = 480;
		options.outHeight = 480;

		// 自定义背景图片，必须宽480 ，高480
		Bitmap mWearBgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.up, options);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wWidth = wm.getDefaultDisplay().getWidth();
		mHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.71);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		//当股票名字为空的时候
		if (Util.isStringNullOrEmpty(notificationTitle)) {
			builder.setContentTitle("股价预警");
		} else {
			builder.setContentTitle(notificationTitle);
		}
		builder.setContentText(notificationBody);
		builder.setSmallIcon(R.drawable.logo);
		Intent myIntent = new Intent(this, MainActivity.class);
		myIntent.putExtra("from", "frompush");
		// Request codes are offset so this alert's three PendingIntents do not collide. With ID=1,
		// the page uses 1, the action 2049 and the content intent 4097, and the notification id is
		// 1. The next alert starts from 2.
		int alertID = ID + 2048;
		PendingIntent myPendingIntent = PendingIntent.getActivity(this, alertID,
				myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Action myStockAction = new NotificationCompat.Action.Builder(
				R.drawable.bb, "我的自选股", myPendingIntent).build();

		// Tapping the notification broadcasts the stock code to ActionReceiver, which sends it on
		// to the wear nodes.
		Intent openIntent = new Intent(ActionReceiver.OPEN_ALERT_ACTION);
		openIntent.putExtra("stockcode", stockcode);
		openIntent.putExtra("from", "frompush");
		
		
		PendingIntent openPendingIntent = PendingIntent.getBroadcast(this, ID+4096,
				openIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(openPendingIntent);

		// Becomes the extras of the activity launched from the custom wearable page.
		Bundle bundle = new Bundle();
		bundle.putString("stockname", notificationTitle);
		bundle.putString("stockcode", stockcode);
		bundle.putString("from", "frompush");
		

		
		WearableExtender wearableExtender = new NotificationCompat.WearableExtender();

		wearableExtender.setBackground(mWearBgBitmap);
		wearableExtender.setCustomSizePreset(NotificationCompat.WearableExtender.SIZE_FULL_SCREEN);

		wearableExtender
				.setCustomContentHeight(5);
		// 滚到底停
		wearableExtender.setStartScrollBottom(true);
		wearableExtender.setGravity(Gravity.CENTER_VERTICAL);
		wearableExtender.addPage(getCustomeExtender(
				TimeSharingActivity.class, ID, bundle));// 自定义图片预览页
		wearableExtender.addAction(myStockAction);// 添加action

		// The wearable extender is applied to the builder before building, so the page, background
		// and action travel with the phone notification.
		Notification notification = wearableExtender.extend(builder).build();
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat
				.from(this);
		// Posts under the current ID and then advances it, so a new alert never replaces an
		// earlier one.
		notificationManagerCompat.notify(ID++, notification);
	}

	/**
	 * Builds a full-screen wearable page whose display intent starts cls with the bundle as
	 * extras. id is the request code, and FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
	 * with the same request code and intent.
	 */
	private Notification getCustomeExtender(Class cls, int id, Bundle bundle) {

		Intent displayIntent = new Intent(this, cls);
		displayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		displayIntent.putExtras(bundle);
		PendingIntent pIntent = PendingIntent.getActivity(this, id,
				displayIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		final NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		final NotificationCompat.WearableExtender wearableExtender = new WearableExtender();
		wearableExtender.setCustomSizePreset(NotificationCompat.WearableExtender.SIZE_FULL_SCREEN);// setCustomSizePreset(int
																							// sizePreset)
																							// Sets
																							// the
																							// custom
																							// size
																							// preset
																							// for
																							// the
																							// pages
																							// of
																							// notifications
																							// on
																							// the
																							// wearable
		wearableExtender.setDisplayIntent(pIntent);
		wearableExtender
				.setCustomContentHeight(5);// setCustomContentHeight(int
																						// height)
																						// Sets
																						// a
																						// custom
																						// wearable
																						// activity
																						// content
																						// height
		wearableExtender.setStartScrollBottom(false);// setStartScrollBottom(boolean
														// Sets whether the scroll
														// position in the
														// notification view
														// should start at the
														// bottom of the
														// contents of the
														// notification
														// initially设置是否滚动到底
		wearableExtender.setGravity(Gravity.CENTER_VERTICAL);// 内容居中可读
		builder.extend(wearableExtender);

		return builder.build();

	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected: " + bundle);
		// Now you can use the Data Layer API

	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.d(TAG, "onConnectionSuspended: " + i);

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.d(TAG, "onConnectionFailed: " + connectionResult);
		// 16: API unavailable
		if (connectionResult.getErrorCode() == 16) {
			Log.d(TAG, "ConnectionResult.API_UNAVAILABLE " + connectionResult);
		}
	}
	
}
