/*
 * pushNotify parses a JSON push into a PushItem and keeps only APPID "80" messages whose ACT code
 * is one of the five constants. It also requires a non-empty ID and DESC. A message whose ID is
 * already in the database is ignored; a new one is saved first and then passed to
 * showNotification. showNotification builds the notification and a tap intent carrying the push id
 * and the original PushMessage. isAppInBackground and showDialog read the foreground task and the
 * current activity and share no state with the other methods.
 */
package com.evtanix.android.bank.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RemoteViews;

import com.evtanix.android.bank.R;
import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.BaseActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.pushservice.message.PushMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppManager;

/**
 * Handles pushes with APPID "80". It parses the message, stores it once per ID, and posts a
 * notification whose tap opens MelreTorTabActivity.
 */
public class PushManager {

    /**
     * ACT codes from APPMSG; any other code leaves type null and the push is dropped.
     */
    public static final String ACTION_GOTOPAGE_STR = "10";
    public static final String ACTION_GOTOINTURL_STR = "20";
    public static final String ACTION_GOTOEXTURL_STR = "30";
    public static final String ACTION_GOTOAPP_STR = "40";
    public static final String ACTION_DOWNLOAD_STR = "50";

    /**
     * Wait 1000 ms, then vibrate 1000 ms.
     */
    private static final long[] VIBRATE = new long[]{1000, 1000};

    /**
     * 判断是否后台运行
     *
     * @param context
     * @return
     */
    private boolean isAppInBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at the single top task: no task, or a top activity from another package, counts as
        // background.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (task == null || task.isEmpty()
                || !task.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * @param tmpItem
     */
    private void showDialog(PushItem tmpItem) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        // The dialog is requested only while the current activity is a BaseActivity.
        if (activity instanceof BaseActivity) {
            MiddleProxy.showPushDialog(tmpItem);
        }
    }

    /**
     * 信息提示
     *
     * @param content
     * @param context
     * @param pushMessage
     */
    public void pushNotify(String content, Context context, PushMessage pushMessage) {
        // Created outside the try so fields set before a JSON error survive; the checks below then
        // decide whether to go on.
        PushItem tmpItem = new PushItem();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // optString returns "" when APPID is absent, which fails the "80" check.
            String appid = jsonObject.optString("APPID");
            if (appid != null && "80".equals(appid)) {
                tmpItem.setSound(jsonObject.optString("sound"));
                tmpItem.setBadge(jsonObject.optString("badge"));
                tmpItem.setAlert(jsonObject.optString("DESC"));
                tmpItem.setId(jsonObject.optString("ID"));
                tmpItem.setTipType(jsonObject.optString("TIPTYPE"));
                tmpItem.setPustTitle(jsonObject.optString("TITLE"));
                // getJSONObject throws when APPMSG is missing; the catch leaves type null, so the
                // type check returns early.
                JSONObject appMsgObject = jsonObject.getJSONObject("APPMSG");
                if (appMsgObject != null) {
                    String act = appMsgObject.optString("ACT");
                    if (ACTION_GOTOPAGE_STR.equals(act)) {
                        tmpItem.setType(ACTION_GOTOPAGE_STR);
                        tmpItem.setCode(appMsgObject.optString("code"));
                        tmpItem.setName(appMsgObject.optString("name"));
                        tmpItem.setAction(appMsgObject.optString("action"));
                        tmpItem.setUrl(appMsgObject.optString("url"));
                    } else if (ACTION_GOTOINTURL_STR.equals(act)) {
                        tmpItem.setType(ACTION_GOTOINTURL_STR);
                        tmpItem.setUrl(appMsgObject.optString("url"));
                    } else if (ACTION_GOTOEXTURL_STR.equals(act)) {
                        tmpItem.setType(ACTION_GOTOEXTURL_STR);
                        tmpItem.setUrl(appMsgObject.optString("url"));
                    } else if (ACTION_GOTOAPP_STR.equals(act)) {
                        tmpItem.setType(ACTION_GOTOAPP_STR);
                        tmpItem.setMainPackage(appMsgObject.optString("mainPackage"));
                        tmpItem.setMainActivity(appMsgObject.optString("mainActivity"));
                    } else if (ACTION_DOWNLOAD_STR.equals(act)) {
                        tmpItem.setType(ACTION_DOWNLOAD_STR);
                        tmpItem.setUrl(appMsgObject.optString("url"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: APPID "81" sets no field, so id stays null and the method returns here.
        if (tmpItem.getId() == null || "".equals(tmpItem.getId())) {
            return;
        }
        if (tmpItem.getAlert() == null || "".equals(tmpItem.getAlert())) {
            return;
        }
        if (tmpItem.getType() == null || "".equals(tmpItem.getType())) {
            return;
        }
        // Saving before notifying means a second delivery of the same ID finds the row and is
        // skipped.
        PushItem tmp = (PushItem) MiddleProxy.fundDataBase.getObject(BankFinancingApplication.getContext(), "financing", tmpItem, tmpItem.getId());
        if (tmp == null) {
            MiddleProxy.fundDataBase.saveObjectToDb(BankFinancingApplication.getContext(), "financing", tmpItem, tmpItem.getId());
            showNotification(context, tmpItem, pushMessage);
        }
    }


    /**
     * @param context
     */
    public synchronized void showNotification(Context context, PushItem item, PushMessage pushMessage) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon_notify;

        String noticeContent = item.getAlert();

        // An empty alert falls back to the notice string for the ticker; pushNotify already
        // rejects empty alerts, so this matters only for direct callers.
        notification.tickerText = "".equals(item.getAlert()) ? context.getResources().getString(R.string.notice) : item.getAlert();
        notification.when = System.currentTimeMillis();
        /** 点击后自动清除通知 */
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        /** 显示LED灯 */
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        notification.defaults = Notification.DEFAULT_LIGHTS;

        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000;
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.ledOnMS = 1000;
        notification.ledOffMS = 1000;

        notification.vibrate = VIBRATE;

        Intent notificationIntent = new Intent(context, MelreTorTabActivity.class);
        Bundle bundle = new Bundle();
        // The extras carry from as "push", unlike the "app_push" set by AppPushManager.
        bundle.putString("push_id", item.getId());
        bundle.putString("from", "push");
        // pushMessage must be Parcelable or this cast throws.
        bundle.putParcelable("push_message", (Parcelable) pushMessage);
        notificationIntent.putExtras(bundle);
        int request = 0;
        try {
            // Example: ID " 42 " becomes request code 42; "abc" fails to parse and stays 0.
            request = Integer.parseInt(item.getId().trim());
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }

        // With FLAG_UPDATE_CURRENT, a later push with the same request code reuses this pending
        // intent and replaces its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, request, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.push_notification_item);

        // Title and body come straight from the item; the notice fallback applies only to the
        // ticker.
        contentView.setTextViewText(R.id.title, item.getPustTitle());
        contentView.setTextViewText(R.id.time, item.getAlert());

        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        notification.setLatestEventInfo(context, item.getPustTitle(), noticeContent, contentIntent);
        // The request code is also the notification id, so different numeric pushes stack.
        // Non-numeric IDs share id 0.
        nm.notify(request, notification);
    }
}
