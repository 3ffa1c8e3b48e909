/*
 * Downloads a shared config text, stores selected fields in the "sp_hexin_new" preferences and
 * caches the whole body as a file under the cache directory. init or an empty cache starts
 * request; its callback decodes the bytes, and parseData saves the preferences and then calls
 * saveData to write the file. Each read method parses that cached file synchronously and hands one
 * bean or list to its listener. When no cached text exists, the listener gets null at once and a
 * new download starts, but that download never calls the listener, so the data reaches callers
 * only on a later read.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.fundtrade.obj.BankInfo;
import com.evtanix.android.fundtrade.obj.LoadApkBean;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileIo;
import unnamed.RequestCallback;
import unnamed.StringUtils;

/**
 * 请求各应用的初始化数据
 */
public class AppInitDate {
	/**
	 * Passed to StringUtils.buildUrl before each request; the response is the JSON that parseData
	 * reads.
	 */
	private static final String APPINITDATE_URL = "/mInterface/comminfo.txt";

	/**
	 * Directory and file name under getCacheDir; saveData and all four read methods build the same
	 * path from them, so renaming either moves the cache for all of them.
	 */
	private static final String APPINITDATE_FILE = "appinitdate_file";
	private static final String APPINITDATE = "appinitdate";
	/**
	 * IF_SHOW and URL are looked up inside the and_profit object; the other key constants are read
	 * at the top level of the response.
	 */
	private static final String IF_SHOW = "ifshow";
	private static final String URL = "url";

	private static final String AND_PROFIT = "and_profit";
	private static final String SHIINFO = "shinfo";
	private static final String HBXCHANGE = "hbxchange";

	private static final String VIRTUAL_MARK = "virtualmark";
	private static final String VIRTUAL_URL = "virtualurl";
	private static final String GPX_CHANGE = "gpxchange";

	private static final String GPXT1 = "gpxt1";
	private static final String IF_COMMENT = "ifcomment";
	private static final String INCOMEINIT = "incomeinit";
	private static final String SYB_EXPLAIN = "syb_explain";

	/**
	 * Each read call sets the listener of its kind, answers it at once and clears it again.
	 */
	private static onRequestNewUserGuideListener mNewUserGuideListener = null;
	private static onRequestLoginAdvListener mRequestLoginAdvListener = null;
	private static onRequestOpenAccountBankCardListener mOpenAccountBankCardListener = null;

	/**
	 * Set only by init; parseData writes preferences through this field rather than through the
	 * context passed to request, so init must run first.
	 */
	private static Context mContext = null;

	/**
	 * These callbacks run on the caller's thread inside the read method; a null result means no
	 * cache, a missing section or unparsable JSON.
	 */
	public interface onRequestNewUserGuideListener {
		abstract void onRequestSuccess(NewUserGuideBean result);
	}

	public interface onRequestLoginAdvListener {
		abstract void onRequestSuccess(LoginAdvBean result);
	}

	public interface onRequestOpenAccountBankCardListener {
		abstract void onRequestSuccess(List<BankInfo> result);
	}

	/**
	 * Nothing is read from the cache here; the context is kept for parseData and a download
	 * starts.
	 */
	public static void init(Context context) {
		mContext = context;
		request(mContext);
	}

	/**
	 * The listener goes into the static field first because parseNewUserGuideData reports only
	 * through that field.
	 */
	public static void readNewUserGuideData(Context context, onRequestNewUserGuideListener listener) {
		if (context == null) {
			return;
		}
		mNewUserGuideListener = listener;
		File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + APPINITDATE_FILE
				+ File.separator + APPINITDATE);
		final String result = FileIo.readString(file);
		// With no cached text the caller gets null at once, and the download started next only
		// refreshes the file for a later call.
		if (result == null || "".equals(result)) {
			if (mNewUserGuideListener != null) {
				mNewUserGuideListener.onRequestSuccess(null);
			}

			request(context);
		} else {
			parseNewUserGuideData(context, result);
		}
		mNewUserGuideListener = null;
	}

	/**
	 * Same flow as readNewUserGuideData, applied to the and_login section of the cached text.
	 */
	public static void readLoginAdvData(Context context, onRequestLoginAdvListener listener) {
		if (context == null) {
			return;
		}
		mRequestLoginAdvListener = listener;
		File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + APPINITDATE_FILE
				+ File.separator + APPINITDATE);
		final String result = FileIo.readString(file);
		if (result == null || "".equals(result)) {
			if (mRequestLoginAdvListener != null) {
				mRequestLoginAdvListener.onRequestSuccess(null);
			}
			request(context);
		} else {
			parseLoginAdvData(context, result);
		}
		mRequestLoginAdvListener = null;
	}

	/**
	 * Same flow again, applied to the bank list; the listener receives null instead of an empty
	 * list when nothing is found.
	 */
	public static void readOpenAccountBankCardData(Context context, onRequestOpenAccountBankCardListener listener) {
		if (context == null) {
			return;
		}
		mOpenAccountBankCardListener = listener;
		File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + APPINITDATE_FILE
				+ File.separator + APPINITDATE);
		final String result = FileIo.readString(file);
		if (result == null || "".equals(result)) {
			if (mOpenAccountBankCardListener != null) {
				mOpenAccountBankCardListener.onRequestSuccess(null);
			}
			request(context);
		} else {
			parseOpenAccountBankCardData(context, result);
		}
		mOpenAccountBankCardListener = null;
	}

	public static interface onRequestLoadApkListener {
		abstract void onRequestSuccess(LoadApkBean result);
	}

	/**
	 * Unlike the three reads above, passes the listener as an argument rather than through a
	 * static field, so nothing needs clearing afterwards.
	 */
	public static void readLoadApkGuideData(Context context, onRequestLoadApkListener listener) {
		if (context == null) {
			return;
		}
		File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + APPINITDATE_FILE
				+ File.separator + APPINITDATE);
		final String result = FileIo.readString(file);
		if (TextUtils.isEmpty(result)) {
			if (listener != null) {
				listener.onRequestSuccess(null);
			}
			request(context);
		} else {
			parseApkLoadData(context, result, listener);
		}
	}

	/**
	 * A missing and_loadapk key makes getJSONObject throw, and the catch reports null to the
	 * listener.
	 */
	private static void parseApkLoadData(Context context, String result, onRequestLoadApkListener listener) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject = jsonObject.getJSONObject("and_loadapk");
			if (jsonObject == null) {
				if (listener != null) {
					listener.onRequestSuccess(null);
				}
			} else {
				LoadApkBean bean = new LoadApkBean();
				bean.setIsShow(jsonObject.optString("isshow"));
				bean.setUrl(jsonObject.optString("url"));
				bean.setTitle(jsonObject.optString("title"));
				bean.setContentOne(jsonObject.optString("content_one"));
				bean.setContentTwo(jsonObject.optString("content_two"));
				bean.setContentThree(jsonObject.optString("content_three"));

				// Moves the third content line up when the second is empty, so the text has no
				// gap: "A", "", "C" becomes "A", "C", "".
				if (StringUtils.isEmpty(bean.getContentTwo())) {
					bean.setContentTwo(bean.getContentThree());
					bean.setContentThree("");
				}

				if (listener != null) {
					listener.onRequestSuccess(bean);
				}
			}
		} catch (JSONException e) {
			if (listener != null) {
				listener.onRequestSuccess(null);
			}
		}

	}

	/**
	 * Only receive acts; the dialog, timeout, failure and success notifications are empty, so a
	 * failed download leaves the cache and preferences as they were.
	 */
	private static void request(final Context context) {
		RequestCallback callback = new RequestCallback() {
			@Override
			public void showWatingDialog() {
			}

			@Override
			public void notifyRequestTimeout(String URL) {
			}

			@Override
			public void receive(String url, Object result) {
				// The result is cast to a byte array, and decoding it as UTF-8 turns it into the
				// JSON text.
				byte[] buffer = (byte[]) result;
				try {
					// Java requires every platform to support UTF-8, so the catch below is never
					// reached for this charset.
					String jsonStr = new String(buffer, "utf-8");
					parseData(context, jsonStr);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void notifyRequestFail(String URL) {
			}

			@Override
			public void notifyRequestSuccess(String URL) {
			}
		};
		String url = StringUtils.buildUrl(APPINITDATE_URL);
		MiddleProxy.request(callback, url);
	}

	/**
	 * Only the JSONObject constructor can throw here, because every later lookup uses an opt
	 * method; an unparsable body therefore aborts before any preference or file is written.
	 */
	private static void parseData(final Context context, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);

			// 收益排行过滤基金
			String filterFund = jsonObject.optString("mobtxt_filterfund");
			// 名字规划
			String sybName = jsonObject.optString("mobtext_sybname");
			// SESSION时间重置规划
			String session = jsonObject.optString("mobtxt_session");
			// 下单页提示
			String buyPage = jsonObject.optString("buypage");
			// These four values are saved only when non-empty, so an absent key keeps the earlier
			// stored value; the keys saved below are written unconditionally, so an absent one
			// stores "" or 0.
			if (filterFund != null && filterFund.length() > 0) {
				MelretorSPConfig.saveValue(mContext, "revenuerank_filter_plan", filterFund, "sp_hexin_new");
			}
			if (sybName != null && sybName.length() > 0) {
				MelretorSPConfig.saveValue(mContext, "syb_name_plan", sybName, "sp_hexin_new");
			}
			if (session != null && session.length() > 0) {
				MelretorSPConfig.saveValue(mContext, "session_reset_time", session, "sp_hexin_new");
			}
			if (buyPage != null && buyPage.length() > 0) {
				MelretorSPConfig.saveValue(mContext, "sp_key_login_dialog_info", buyPage, "sp_hexin_new");
			}

			// 登录广告页
			JSONObject jsonObjectAdvLogin = jsonObject.optJSONObject("and_login");
			// The login image is downloaded only while no account is stored under
			// login_new/login_account.
			if (jsonObjectAdvLogin != null) {
				String imgUrl = jsonObjectAdvLogin.optString("img");
				String account = MelretorSPConfig.getStringValue("login_new", "login_account");
				if (imgUrl != null && (account == null || "".equals(account))) {
					downloadLoginAdvPic(imgUrl);
				}
			}

			// 账户分析地址及是否显示
			JSONObject jsonBuildInfo = jsonObject.optJSONObject(AND_PROFIT);
			// Missing url or ifshow sub-keys store empty strings.
			if (jsonBuildInfo != null) {
				String url = jsonBuildInfo.optString(URL);
				String ifshow = jsonBuildInfo.optString(IF_SHOW);
				MelretorSPConfig.saveValue(mContext, "sp_key_account_analyze_url", url, "sp_hexin_new");
				MelretorSPConfig.saveValue(mContext, "sp_key_account_analyze_ifshow", ifshow, "sp_hexin_new");
			}

			// 赎回提示信息
			String jsonRedemption = jsonObject.optString(SHIINFO);
			MelretorSPConfig.saveValue(mContext, "sp_key_redemption_hint", jsonRedemption, "sp_hexin_new");

			// 收益宝购买开关
			String jsonShouYiBaoSwitch = jsonObject.optString(HBXCHANGE);
			MelretorSPConfig.saveValue(mContext, "sp_key_shouyibao_buy_switch", jsonShouYiBaoSwitch,
					"sp_hexin_new");

			// 货币转基金开关
			String jsonMoneyFundSwitch = jsonObject.optString(GPX_CHANGE);
			MelretorSPConfig.saveValue(mContext, "sp_key_money_to_fund_switch", jsonMoneyFundSwitch,
					"sp_hexin_new");

			// 虚拟组合开关及地址
			String jsonVirtualMark = jsonObject.optString(VIRTUAL_MARK);
			String jsonVirtualUrl = jsonObject.optString(VIRTUAL_URL);
			MelretorSPConfig.saveValue(mContext, "sp_key_virtual_switch", jsonVirtualMark,
					"sp_hexin_new");
			MelretorSPConfig.saveValue(mContext, "sp_key_virtual_url", jsonVirtualUrl,
					"sp_hexin_new");

			// 基金评论是否显示
			MelretorSPConfig.saveValue("sp_key_if_comment", (Object) jsonObject.optString(IF_COMMENT),
					"sp_hexin_new");

			// 是否支持快速赎回
			MelretorSPConfig.saveValue("sp_key_is_support_quick_redemption", jsonObject.optInt(GPXT1),
					"sp_hexin_new");

			// 新旧交易模式切换
			MelretorSPConfig.saveValue("sp_key_old_trade_or_new", jsonObject.optInt(INCOMEINIT),
					"sp_hexin_new");

			// The Object cast picks the three-argument saveValue overload, which, like the two
			// calls above it, takes no context.
			MelretorSPConfig.saveValue("sp_key_syb_explain", (Object) jsonObject.optString(SYB_EXPLAIN),
					"sp_hexin_new");

			// The raw body is written last, so the cache file holds only text that has already
			// parsed as JSON.
			saveData(context, result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The "http" prefix admits both http and https; an empty img value fails the check, so nothing
	 * is downloaded under "login_adv".
	 */
	private static void downloadLoginAdvPic(String ImgUrl) {
		if (ImgUrl != null && ImgUrl.startsWith("http")) {
			AsyncImageLoader.downloadImage("login_adv", ImgUrl, null);
		}
	}

	/**
	 * 新用户指南
	 */
	private static void parseNewUserGuideData(Context context, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing mobtxt_newbieguide key makes getJSONObject throw, and the catch sends
			// null.
			jsonObject = jsonObject.getJSONObject("mobtxt_newbieguide");
			if (jsonObject == null) {
				if (mNewUserGuideListener != null) {
					mNewUserGuideListener.onRequestSuccess(null);
				}
			} else {
				NewUserGuideBean bean = new NewUserGuideBean();
				bean.setTitle(jsonObject.optString("title"));
				bean.setContent(jsonObject.optString("content"));
				bean.setJumpurl(jsonObject.optString("jumpurl"));
				bean.setType(jsonObject.optString("type"));
				if (mNewUserGuideListener != null) {
					mNewUserGuideListener.onRequestSuccess(bean);
				}
			}
		} catch (JSONException e) {
			if (mNewUserGuideListener != null) {
				mNewUserGuideListener.onRequestSuccess(null);
			}
		}
	}

	/**
	 * 开户支持银行
	 */
	private static void parseOpenAccountBankCardData(Context context, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The key is looked up literally, including its dotted suffix; a missing key throws,
			// and an empty array yields null.
			JSONArray jsonArray = jsonObject.getJSONArray("mobtxt_bankinfo_5.10.01");
			if (jsonArray == null || jsonArray.length() == 0) {
				if (mOpenAccountBankCardListener != null) {
					mOpenAccountBankCardListener.onRequestSuccess(null);
				}
			} else {
				List<BankInfo> list = new ArrayList<BankInfo>();
				// Each element must be an object; if one is not, getJSONObject throws and the
				// whole list is dropped in favour of null.
				for (int i = 0; i < jsonArray.length(); i++) {
					BankInfo bean = new BankInfo();
					JSONObject tempJsonObject = jsonArray.getJSONObject(i);
					bean.setBankCode(tempJsonObject.optString("bank_code"));
					bean.setClassName(tempJsonObject.optString("class_name"));
					bean.setCapitalMethod(tempJsonObject.optString("capital_method"));
					bean.setBankPre(tempJsonObject.optString("bank_pre"));
					bean.setBankName(tempJsonObject.optString("bank_name"));
					bean.setAbleQuick(tempJsonObject.optString("able_quick"));
					bean.setVersion(tempJsonObject.optString("version"));
					bean.setMob_up(tempJsonObject.optString("mob_up"));
					bean.setSingle_limit(tempJsonObject.optString("single_limit"));
					bean.setDay_limit(tempJsonObject.optString("day_limit"));

					list.add(bean);
				}
				if (mOpenAccountBankCardListener != null) {
					mOpenAccountBankCardListener.onRequestSuccess(list);
				}
			}
		} catch (JSONException e) {
			if (mOpenAccountBankCardListener != null) {
				mOpenAccountBankCardListener.onRequestSuccess(null);
			}
		}
	}

	/**
	 * 登录广告页
	 */
	private static void parseLoginAdvData(Context context, String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optJSONObject returns null for a missing and_login section instead of throwing, so
			// the null branch handles that case.
			jsonObject = jsonObject.optJSONObject("and_login");
			if (jsonObject == null) {
				if (mRequestLoginAdvListener != null) {
					mRequestLoginAdvListener.onRequestSuccess(null);
				}
			} else {
				LoginAdvBean bean = new LoginAdvBean();
				bean.setImgUrl(jsonObject.optString("img"));
				bean.setUrl(jsonObject.optString("url"));
				bean.setTitle(jsonObject.optString("title"));
				if (mRequestLoginAdvListener != null) {
					mRequestLoginAdvListener.onRequestSuccess(bean);
				}
			}
		} catch (JSONException e) {
			if (mRequestLoginAdvListener != null) {
				mRequestLoginAdvListener.onRequestSuccess(null);
			}
		}
	}

	/**
	 * Overwrites the file that every read method parses; a null context skips the write.
	 */
	public static void saveData(final Context context, final String result) {
		if (context == null) {
			return;
		}
		File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + APPINITDATE_FILE
				+ File.separator + APPINITDATE);
		FileIo.writeString(file, result);
	}

	/**
	 * Filled by parseNewUserGuideData from the title, content, jumpurl and type keys; toString
	 * prints all four fields.
	 */
	public static class NewUserGuideBean {
		private String title;
		private String type;
		private String content;
		private String jumpurl;

		@Override
		public String toString() {
			return "NewUserGuideBean [title=" + title + ", type=" + type + ", content=" + content + ", jumpurl="
					+ jumpurl + "]";
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setJumpurl(String jumpurl) {
			this.jumpurl = jumpurl;
		}

		public String getContent() {
			return content;
		}

		public String getJumpurl() {
			return jumpurl;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
