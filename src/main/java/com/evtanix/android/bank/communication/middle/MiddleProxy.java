/*
 * Static hub for app-wide state: a shared RequestCache behind request, the fund database and
 * bitmap cache, cached company and recommended-fund lists, and flags that are read and written
 * elsewhere in the app. initAll builds the cache, starts loading companies, sets up user info,
 * records whether this is a first install, clears the saved updated-version flag, preloads
 * recommended funds and sets up AppInitDate. request creates the cache lazily, and release clears
 * it and sets it to null, which makes start run initAll again. The loaded lists stay null until
 * their callbacks deliver data.
 */
package com.evtanix.android.bank.communication.middle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.evtanix.android.bank.melretor.activity.BaseActivity;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.bank.manager.FundBitMapCache;
import com.evtanix.android.bank.manager.FundCompany;
import com.evtanix.android.bank.manager.HexinFundDataBase;
import com.evtanix.android.bank.manager.HomePageNotice;
import com.evtanix.android.bank.manager.Notice;
import com.evtanix.android.bank.manager.PushItem;
import com.evtanix.android.bank.manager.RecommendFundsRequest;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppManager;
import unnamed.RequestCache;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class MiddleProxy {

	/**
	 * Null before initAll or after release; start uses this to decide whether to initialise.
	 */
	private static RequestCache requestCache = null;

	// 数据库管理类
	public static HexinFundDataBase fundDataBase = new HexinFundDataBase();

	public static FundBitMapCache bitmapCache = new FundBitMapCache();// 图片缓存管理

	public static boolean needsRefresh = false;

	public static boolean isFirstInstall = false;// 是否首次安装

	public static boolean pendingShare = false;// 分享待处理

	public static boolean pendingUpdate = false;

	public static List<FundCompany> companies = null;// 基金公司列表

	public static List<Map<String, String>> recommendFunds = null;// 推荐基金列表

	public static boolean initialized = true;

	public static boolean myFundChanged = false;// 自选基金有增删

	public static boolean isUserRefreshFundList = false;

	public static boolean fundListUpdated = false;

	public static boolean myFundVisited = false;

	public static boolean wxIntentHandled = false;

	public static boolean isNormalLaunch = true;

	public static boolean isProxyRunning = false;

	public static boolean isPaused = false;

	public static boolean hasLogin = false;

	public static void init(Context context) {
		MiddleProxy.initAll(context);
	}

	/**
	 * 程序初始化方法
	 */
	public static void initAll(Context context) {

		// The cache is created before loadCompanies, whose request goes through it.
		requestCache = new RequestCache();

		RequestCache.init();

		// 加载基金公司列表
		loadCompanies();

		// User info is loaded before the first-install check and before the saved updated-version
		// flag is cleared; that check reads only the stored version code.
		UserInfoUtil.initUserInfo(context);

		// 根据保存的版本号判断是否第一次安装
		isFirstInstall = isFirstInstall(context);

		// 清空是否已经更新过版本的标志
		MelretorSPConfig.removeValue(context,
				"version_code_sp_name_new",
				"has_update_version");

		// 预加载推荐基金列表
		loadRecommendFunds(context);

		AppInitDate.init(context);

	}

	/**
	 * Starts the proxy when init has not run (the SDK mode skips it).
	 */
	public static void start(Context context) {
		if (requestCache == null) {
			initAll(context);
		}
		// Set on every call, including when initialisation had already run.
		isProxyRunning = true;
	}

	/**
	 * Shows a push message over the activity in front.
	 */
	public static void showPushDialog(PushItem item) {
		Activity activity = AppManager.getInstance().getCurrentActivity();
		// Does nothing without a live foreground activity; the OK button has no listener and only
		// closes the dialog.
		if (activity != null && !activity.isFinishing()) {
			new AlertDialog.Builder(activity).setTitle(item.getPustTitle())
					.setMessage(item.getAlert()).setPositiveButton(android.R.string.ok, null).show();
		}
	}

	private static boolean isFirstInstall(Context context) {
		// A stored version code of -1 counts as a first install; any other value, such as 57, does
		// not.
		return !(MelretorSPConfig.getIntValue(
				"version_code_sp_name_new",
				"version_code_sp") != -1);
	}
	
	public static void showNotices(final Context context) {
		HomePageNotice notice = new HomePageNotice(context);
		notice.initHomePageNotices();
		notice.setNoticeListener(new HomePageNotice.NoticeListener() {
			@Override
			public void receive(Notice notice) {
				// Notices reach the dialog only when context is an Activity; other contexts drop
				// them.
				if(context != null && notice != null && context instanceof Activity) {
					((BaseActivity)context).showNoticeDialog(notice);
				}
			}
		});
	}

	/**
	 * 请求基金公司信息
	 */
	public static void loadCompanies() {
		String companiesUrl = StringUtils.getFullUrl("/mInterface/jjgs.txt");
		MiddleProxy.request(new RequestCallback() {

			@Override
			public void showWatingDialog() {
			}

			@Override
			public void receive(String url, Object data) {
				// Replaces the list on every response; a parse failure sets it to null.
				companies = parseCompanies((byte[]) data);
			}

			@Override
			public void notifyRequestTimeout(String url) {
			}

			@Override
			public void notifyRequestSuccess(String url) {
			}

			@Override
			public void notifyRequestFail(String url) {
			}
		}, companiesUrl);
	}

	private static List<FundCompany> parseCompanies(byte[] data) {
		try {
			// Decodes the body as UTF-8 and expects a JSON array of objects; missing fields become
			// empty strings through optString.
			String bis = new String(data, "utf-8");
			List<FundCompany> companies = new ArrayList<FundCompany>();
			JSONArray array = new JSONArray(bis);
			for (int i = 0; i < array.length(); i++) {
				FundCompany company = new FundCompany();
				JSONObject obj = array.getJSONObject(i);
				company.setOrgid(obj.optString("orgid"));
				company.setShortname(obj.optString("shortname"));
				company.setNamesign(obj.optString("namesign"));
				companies.add(company);
			}
			return companies;
		} catch (JSONException e) {
			// One malformed element aborts the whole parse and yields null instead of a partial
			// list.
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 请求推荐基金列表
	 */
	private static void loadRecommendFunds(Context context) {
		RecommendFundsRequest.readRecommendFunds(context,
				new RecommendFundsRequest.onRequestRecommendFundsListener() {

					@Override
					public void onRequestSuccess(
							List<Map<String, String>> recommendFunds) {
						// A null or empty result keeps the list loaded before.
						if (recommendFunds != null && recommendFunds.size() > 0) {
							MiddleProxy.recommendFunds = recommendFunds;
						}
					}

					@Override
					public void onRequestFail(String errorMsg) {

					}
				});
	}

	/**
	 * 返回本地基金相关数据库管理类
	 */
	public static HexinFundDataBase getDataBase() {
		return fundDataBase;
	}

	/**
	 * 全部释放
	 */
	public static void release() {

		// Cleared first so the running flag is off even when there is no cache.
		isProxyRunning = false;
		if (requestCache != null) {
			RequestCache.clear();
			RequestCache.release();
			requestCache = null;
		}

	}

	/**
	 * 网络请求方法
	 */
	public static void request(RequestCallback callback, String url) {

		// Creates the cache lazily so requests work before initAll; a null callback or a null or
		// empty url is dropped without notice.
		if (requestCache == null) {
			requestCache = new RequestCache();
		}
		if (callback != null && url != null && url.length() != 0) {
			requestCache.load(callback, url);
		}
	}

	public static void requestHongbaoShare(String userId) {

		// userId fills the %s in the address getFullUrl returns, so userId 123 gives userid=123;
		// the response is ignored.
		String url = String.format(
				StringUtils.getFullUrl("/hongbao/share.php?userid=%s"), userId);
		MiddleProxy.request(new RequestCallback() {

			@Override
			public void showWatingDialog() {
			}

			@Override
			public void receive(String url, Object data) {
			}

			@Override
			public void notifyRequestTimeout(String url) {
			}

			@Override
			public void notifyRequestSuccess(String url) {
			}

			@Override
			public void notifyRequestFail(String url) {
			}
		}, url);
	}
}
