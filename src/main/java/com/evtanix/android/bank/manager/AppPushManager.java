/*
 * Fetches an in-app push message from the server and, when it is new and has text, stores it,
 * reports statistics events and posts a status bar notification. readWebConfig builds the request
 * URL and hands the reply to a WebConfigCallback built around this manager. dealwithWebConfig
 * turns a JSON reply into an AppPushBean and asks isShownPush whether to skip it; otherwise it
 * runs the save, the stat events and showNotification in that order. Every database lookup uses
 * the fixed key "1", so each check compares against the one record stored under that key.
 */
package com.evtanix.android.bank.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.evtanix.android.bank.R;
import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommonUtils;
import unnamed.StatUtils;
import unnamed.WebConfigCallback;

public class AppPushManager
{
	
	private static final String TAG = "AppPushManager";
	/** APP PUSH URL **/
	private static final String APP_PUSH_URL = "/interface/rs/customhome/push";
	/** 通知栏ID*/
	private static final int NOTIFACTION_PUSH_ID = 1000;
	/** APP 推送APPID直销银行id为1**/
	private static final String APP_PUSH_APPID = "1";
	/**
	 * 处理PUSH信息
	 * @param json
	 */
	public final void dealwithWebConfig(Context context , String json)
	{
		try
		{
			// optString yields an empty string for a missing key, so absent fields end up as ""
			// rather than null; only a reply that is not a JSON object reaches the catch.
			JSONObject jsonObject = new JSONObject(json);
			AppPushBean appPushBean = new AppPushBean();
			// The fixed app id doubles as the database key used by isShownPush and
			// saveAppPushToDb.
			appPushBean.setId(APP_PUSH_APPID);
			appPushBean.setPushId(jsonObject.optString("id"));
			appPushBean.setTitle(jsonObject.optString("title"));
			appPushBean.setContent(jsonObject.optString("content"));
			appPushBean.setAction(jsonObject.optString("action"));
			appPushBean.setStatId(jsonObject.optString("statId"));
			/**没有显示过时才保存到Db 并显示*/
			if(!isShownPush(appPushBean))
			{
				// Saving before showing means a second delivery of the same push id is caught by
				// isShownPush and not shown again.
				saveAppPushToDb(appPushBean);
				/**WHIR在直销银行中统计消息*/
				StatUtils.onEvent(context, appPushBean.getStatId());
				onPushReceiveEvent(context , appPushBean);
				showNotification(context , appPushBean.getPushId() , appPushBean.getTitle() ,appPushBean.getContent(), appPushBean.getAction());
			}
		}
		catch (JSONException e)
		{
			// A malformed reply is only logged; nothing is stored or shown.
			e.printStackTrace();
		}
	}
	/**
	 * 判断推送者消息是否已经处理过
	 * @param appPushBean
	 * @return
	 */
	private boolean isShownPush(AppPushBean appPushBean)
	{
		if(appPushBean == null)
		{
			return  true;
		}
		AppPushBean appPushDb = (AppPushBean) MiddleProxy.fundDataBase.getObject(BankFinancingApplication.getContext(), "financing", appPushBean, appPushBean.getId());
		// Returns true (skip) when the stored push id matches or the text is empty. Example:
		// stored "7" and incoming "7" gives true; incoming "8" with content "hi" gives false;
		// incoming "8" with content "" gives true.
		if(appPushDb!=null)
		{
			if(appPushDb.getPushId().equals(appPushBean.getPushId()))
			{
				return  true;
			}
			else
			{
				String contentWeb = appPushBean.getContent();
				if(contentWeb == null || "".equals(contentWeb))
				{
					return true;
				}
			}
		}
		else
		{
			// With nothing stored yet, only empty content suppresses the push.
			String contentWeb = appPushBean.getContent();
			if(contentWeb == null || "".equals(contentWeb))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * 从网络上读取配置文件
	 */
	private void readWeb(Context context)
	{
		String urlString = CommonUtils.buildUrl(APP_PUSH_URL);
		urlString = CommonUtils.appendCommonParams(context, urlString);
		WebConfigCallback callback = new WebConfigCallback(this,context);
		MiddleProxy.request(callback,urlString );    
	}
	/**
	 * 将推送消息保存到本地数据库中，已存在则更新
	 * 
	 * @param appPushBean
	 */
	private void saveAppPushToDb(AppPushBean appPushBean) {
			AppPushBean appPushDb = (AppPushBean) MiddleProxy.fundDataBase.getObject(
					BankFinancingApplication.getContext(), "financing", appPushBean, appPushBean.getId());
			// Inserts when nothing is stored under the key, otherwise updates the stored record
			// with this push.
			if (appPushDb == null) {
				/**
				 * 保存失败（唯一字段冲突）时只记录日志
				 */
				try {
					MiddleProxy.fundDataBase.saveObjectToDb(BankFinancingApplication.getContext(), "financing", appPushBean, appPushBean.getId());
				} catch (Exception e) {
					// An insert failure is logged and dropped, and dealwithWebConfig still goes on
					// to show the push.
					Log.e(TAG, "SQliteConstraintException : column is not unique");
				}
			} else {
				MiddleProxy.fundDataBase.updateObject(BankFinancingApplication.getContext(), "financing", appPushBean);
			}
	}

	/**
	 * Android vibration pattern: wait 1000 ms, then vibrate 1000 ms.
	 */
	private static final long[] VIBRATE = new long[] { 1000, 1000 };

	/**
	 * @param context
	 */
	private synchronized void showNotification(Context context, String id, String tickerStr, String content, String action) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.icon = R.drawable.icon_notify;
			String noticeContent=content;
			// Empty content falls back to the notice string for the ticker only; the custom layout
			// still shows the raw content.
			if ("".equals(content)) {
				noticeContent = context.getResources().getString(R.string.notice);
			}
			notification.tickerText = noticeContent;
			notification.when = System.currentTimeMillis();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.defaults = Notification.DEFAULT_LIGHTS;

			notification.ledARGB = Color.BLUE;
			notification.ledOnMS = 5000;
			notification.defaults = Notification.DEFAULT_SOUND;
			notification.ledOnMS = 1000;
			notification.ledOffMS = 1000;
			notification.vibrate = VIBRATE;
			Intent intent = new Intent(context, MelreTorTabActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("push_id", id);
			// The value differs from the "push" that PushManager puts in this extra.
			bundle.putString("from", "app_push");
			bundle.putString("push_action", action);
			intent.putExtras(bundle);
			// Fixed request code with FLAG_UPDATE_CURRENT: the pending intent is reused and its
			// extras are replaced by the newest push.
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					NOTIFACTION_PUSH_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.push_notification_item);
			String title="".equals(tickerStr) ? context.getResources().getString(R.string.notice) : tickerStr;
			contentView.setTextViewText(R.id.title, title);
			contentView.setTextViewText(R.id.time, content);
			
			notification.contentView = contentView;
			notification.contentIntent = contentIntent;
			notification.setLatestEventInfo(context, tickerStr, content, contentIntent);
			// The fixed id 1000 means each new in-app push replaces the previous notification
			// instead of adding another.
			nm.notify(NOTIFACTION_PUSH_ID, notification);
	}
	/**
	 * Reports event "2602" with a JSON body holding describe; a JSONException is ignored.
	 */
	public static void onPushClickEvent(Context context , String describe)
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("describe", describe);
			StatUtils.onEvent(context, "2602" ,"", jsonObject.toString() );
		}
		catch (JSONException e)
		{
		}
	}
	/**
	 * 当收到页面推送消息时，只用于直销银行统计推送消息编号
	 * @param context
	 */
	private void onPushReceiveEvent(Context context , AppPushBean appPushBean)
	{
		// Reports event "2601" with the statistics id as describe; a null bean sends an empty
		// object, "{}".
		try
		{
			JSONObject jsonObject = new JSONObject();
			if (appPushBean != null) {
				jsonObject.put("describe", appPushBean.getStatId());
			}
			StatUtils.onEvent(context , "2601" ,"", jsonObject.toString() );
		}
		catch (JSONException e)
		{
		}
	}
	/**
	 * Public entry that starts the server request; results arrive through the WebConfigCallback,
	 * not as a return value.
	 */
	public void readWebConfig(Context context)
	{
		readWeb(context);
	}
}
