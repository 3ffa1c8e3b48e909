/*
 * Records activity entry, activity exit and named events, each posted as a JSON log over HTTP on a
 * new background thread. Nothing is sent when the manifest's STAT_FLAG meta-data is false or when
 * no network is connected. Entry and exit calls share static fields under the class lock: exit
 * stores when the page was left, and the next entry uses that gap to choose launchFlag and to
 * decide whether the previous page is still reported. Every record is built by stat, which adds
 * device, version, network and manifest fields to the action data.
 */
package com.welnelio.statapi;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计工具类,用于Android平台应用程序的用户行为数据统计. 在需要统计的Activity 的onResume方法中添加调用
 * ActivityOnResume; 在需要统计的Activity的 onPause方法中添加调用 ActivityOnPause;
 * 在需要统计的事件处添加调用 onEvent; 在AndroidManifest.xml
 * 中配置STAT_PRODUCT_ID<br>
 * <meta-data android:name="STAT_PRODUCT_ID" android:value="..."/>
 */

public class StatApi {
	private static final String statUrl = "https://203.0.113.10:8107/stat/stataction.do?method=statlog";

	private static String lastActivity;// 上一个Activity
	/**
	 * Set on each entry; exit subtracts it to get the time spent on the page.
	 */
	private static long timeStamp = 0L; // 用于计算应用在一个页面上停留的时长
	/**
	 * Set on each exit. It stays zero until the first exit, so the first entry keeps launchFlag
	 * "1".
	 */
	private static long launchTimeStamp = 0L; // 用于判断应用是重新启动还是激活切换回来
	// 用于判断应用刚启动时当前所启动的 activity
	private static String launchFlag = "1";

	/**
	 * 记录应用程序中Activity的进入.必须添加到所有activity的onResume方法中
	 * 
	 * @param context
	 */
	public static void ActivityOnResume(final Context context) {
		// 异步处理
		if (isStatOn(context) && isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {
					ActionInfo info = new ActionInfo();
					info.actionContent = context.getClass().getSimpleName();
					info.actionType = ActionInfo.ACTION_TYPE_ENTER;

					ActivityManager activityManager = (ActivityManager) context
							.getSystemService(Context.ACTIVITY_SERVICE);
					// 返回正在运行的task列表
					List<RunningTaskInfo> runningTasks = activityManager
							.getRunningTasks(1);
					// 获取task的根activity类名
					String packageAndStartActivity = runningTasks.get(0).baseActivity
							.getShortClassName();
					// Keeps the part after the last dot of the task's root activity, so
					// ".ui.MainActivity" becomes "MainActivity", for comparison with this
					// activity's simple name.
					String packageActivity = packageAndStartActivity
							.substring(packageAndStartActivity.lastIndexOf('.') + 1);
					synchronized (StatApi.class) {
						timeStamp = new Date().getTime();
						// 判断应用程序是重新启动还是激活切换回来
						if (launchTimeStamp > 0L) {
							long timeInterval = new Date().getTime()
									- launchTimeStamp;
							// The gap since the last exit decides the flag. Over 20000 ms, or over
							// 400 ms when re-entering the root activity, gives "1". A 5000 ms gap
							// into a non-root page gives "0" and clears the previous page. A 300
							// ms gap gives "0" and keeps lastActivity, so statPrevious names the
							// page just left.
							if (timeInterval > 20000L
									|| (timeInterval > 400L && info.actionContent
											.equals(packageActivity))) {
								// 大于20s或回到根activity时认为是重新启动的
								launchFlag = "1";
								lastActivity = null; // 清空上一个
							} else if (timeInterval > 400L) {
								// 20s以内切换回来且不是根activity
								launchFlag = "0";
								lastActivity = null;
							} else {
								launchFlag = "0";
							}
						}
						// The previous page is read before lastActivity is overwritten with this
						// one.
						info.statPrevious = lastActivity;
						lastActivity = info.actionContent;
					}
					stat(context, info);
				}
			}).start();
		}
	}

	/**
	 * 记录应用程序中Activity的退出（行为统计数据提交到后台）.必须添加到所有activity的onPause方法中
	 * 
	 * @param context
	 */
	public static void ActivityOnPause(final Context context) {
		// 异步处理
		if (isStatOn(context) && isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {
					ActionInfo info = new ActionInfo();
					info.actionContent = context.getClass().getSimpleName();
					info.actionType = ActionInfo.ACTION_TYPE_EXIT;
					synchronized (StatApi.class) {
						if (timeStamp > 0L) {
							// Whole seconds, truncated: 2500 ms gives "2". It stays null when no
							// entry has been recorded yet.
							info.statDuration = ""
									+ (((new Date().getTime()) - timeStamp) / 1000L);
						}
						// The next entry measures its gap from this exit time.
						launchTimeStamp = new Date().getTime();
						lastActivity = info.actionContent;
					}
					stat(context, info);
				}
			}).start();
		}
	}

	/**
	 * 记录应用程序中的某个事件.
	 * 
	 * @param context
	 *            任意Application类型的Context,用于获取程序的相关信息.
	 * @param event
	 *            事件的名称,统计数据时应用的名称是对应该字段分类的.
	 */
	public static void onEvent(final Context context, final String event) {
		// 异步处理
		if (isStatOn(context) && isNetworkAvailable(context)) {
			new Thread(new Runnable() {
				public void run() {
					ActionInfo info = new ActionInfo();
					info.actionContent = event;
					info.actionType = ActionInfo.ACTION_TYPE_EVENT;
					stat(context, info);
				}
			}).start();
		}
	}

	/**
	 * 统计的实际方法
	 * 
	 * @param context
	 * @param actInfo
	 * @return 服务器返回的内容,失败或为空时返回null
	 */
	private static String stat(Context context, ActionInfo actInfo) {
		// When meta-data exists, getInt returns 0 for a missing STAT_AGENT, which also gives "0".
		String staAgent = "0"; // 默认为0
		String statProductId = null;

		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				Bundle bundle = appInfo.metaData;
				if (bundle != null) {
					staAgent = String.valueOf(bundle.getInt("STAT_AGENT"));
					statProductId = bundle.getString("STAT_PRODUCT_ID");
				}
			}
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		Map<String, String> map = new HashMap<String, String>();
		map.put("statPlatform", "0"); // 默认为安卓平台 android=0
		map.put("statUserId", PhoneUtil.getImsi(context));
		map.put("statClassid", statProductId);// 这里是产品ID
		map.put("statPhonetype", PhoneUtil.getModel());
		map.put("statDeviceId", PhoneUtil.getEsn(context));
		String channel = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// channel holds the package versionName and stays empty when the lookup fails.
			channel = pi.versionName + "";
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		map.put("statVersion", channel);
		map.put("osVersion", PhoneUtil.getOsRelease());
		map.put("statAgent", staAgent);
		map.put("statNetType", PhoneUtil.getNetworkType(context));
		map.put("statISP", PhoneUtil.getNetworkOperator(context));
		map.put("actionContent", actInfo.actionContent);
		map.put("actionType", actInfo.actionType);
		map.put("statPrevious", actInfo.statPrevious);
		map.put("statDuration", actInfo.statDuration);
		// launchFlag is sent only with entry records, and it is read under the lock because entry
		// threads write it.
		if (ActionInfo.ACTION_TYPE_ENTER.equals(actInfo.actionType)) {
			synchronized (StatApi.class) {
				map.put("launchFlag", launchFlag); // lancher标志位
			}
		}
		JSONObject jsonObj = getJSON(map);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("statlog", jsonObj.toString());
		String result = null;
		try {
			result = MyHttpHelper.doRequestForString(statUrl, 0, params);
			// An empty response becomes null, and any exception leaves result null, so null covers
			// every failure.
			if (result == null || "".equals(result)) {
				result = null;
			}
		} catch (Exception e) {
			e.fillInStackTrace();
		}
		return result;
	}

	private static JSONObject getJSON(Map<String, String> map) {
		JSONObject jsonObject = new JSONObject();
		Iterator<Entry<String, String>> iter = map.entrySet().iterator();
		// org.json's put with a null value removes the key, so null fields such as statPrevious on
		// a first entry are left out of the log.
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter
					.next();
			try {
				jsonObject.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}

	/**
	 * 判断是否打开统计开关.
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isStatOn(Context context) {
		// 默认设置为true
		boolean staFlag = true;
		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (appInfo != null) {
				Bundle bundle = appInfo.metaData;
				if (bundle != null) {
					// Missing meta-data or a missing key leaves statistics on; only an explicit
					// false turns them off.
					staFlag = bundle.getBoolean("STAT_FLAG", true);
				}
			}
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return staFlag;
	}

	/**
	 * 检查是否可以连接网络
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network reports CONNECTED. No networks, or no
				// connectivity service, gives false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
