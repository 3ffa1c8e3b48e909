/*
 * Keeps a JSON configuration text in a fixed file under the app's cache directory and turns parts
 * of it into beans for listeners. init stores the context in a static field and requests a fixed
 * server path. parseData writes two optional flags into preferences, may start a login advert
 * image download, and then saves the whole text to the cache file. readLoadApkGuideData and
 * readLoginAdvData read that same file; when it is empty they report null and request again, and
 * otherwise they parse the "and_loadapk" or "and_login" object.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommInfoCallback;
import unnamed.FileUtils;
import unnamed.PreferenceHelper;
import unnamed.StringUtils2;

public class AppInitDate {

	/**
	 * Name of the cache file, which sits inside the APPINITDATE_FILE subdirectory of the cache
	 * directory; saveData and both readers build the same path.
	 */
	private static final String APPINITDATE = "appinitdate";
	private static final String APPINITDATE_FILE = "appinitdate_file";
	/**
	 * Relative path that request turns into a full URL through StringUtils2.buildUrl.
	 */
	private static final String APPINITDATE_URL = "/mInterface/comminfo.txt";
	/**
	 * Set only for the length of one readLoginAdvData call, so parseLoginAdvData can report
	 * through it.
	 */
	private static onRequestLoginAdvListener mRequestLoginAdvListener = null;
	/**
	 * Set by init; parseData uses this context, not its own argument, for its two preference
	 * writes.
	 */
	private static Context mContext = null;

	private static void downloadLoginAdvPic(String imgUrl) {
		if (imgUrl == null || !imgUrl.contains("http://"))
			return;
		// LOGIN_ADV is the cache subdirectory, so the picture lands in cache/login_adv/<hash of
		// URL>.
		AsyncImageLoader.downloadImage(AsyncImageLoader.LOGIN_ADV, imgUrl);
	}

	public static void init(Context context) {
		mContext = context;
		request(mContext);
	}

	/**
	 * A missing "and_loadapk" key or unparsable text throws JSONException, so the listener gets
	 * null from the catch block.
	 */
	private static void parseApkLoadData(Context context, String cache,
			onRequestLoadApkListener reqListener) {
		try {
			JSONObject root = new JSONObject(cache);
			JSONObject obj = root.getJSONObject("and_loadapk");
			if (obj == null) {
				if (reqListener != null) {
					reqListener.onRequestSuccess(null);
				}
			} else {
				LoadApkBean loadApkBean = new LoadApkBean();
				String isShow = obj.optString("isshow");
				loadApkBean.setIsShow(isShow);
				String url = obj.optString("url");
				loadApkBean.setUrl(url);
				String title = obj.optString("title");
				loadApkBean.setTitle(title);
				String conOne = obj.optString("content_one");
				loadApkBean.setContentOne(conOne);
				String conTwo = obj.optString("content_two");
				loadApkBean.setContentTwo(conTwo);
				String conThr = obj.optString("content_three");
				loadApkBean.setContentThree(conThr);
				// Moves the third line up when the second is empty: content_two "" with
				// content_three "B" gives two "B" and three "".
				if (StringUtils2.isEmpty(loadApkBean.getContentTwo())) {
					loadApkBean.setContentTwo(loadApkBean.getContentThree());
					loadApkBean.setContentThree("");
				}
				if (reqListener != null) {
					reqListener.onRequestSuccess(loadApkBean);
				}
			}
		} catch (JSONException e) {
			if (reqListener != null) {
				reqListener.onRequestSuccess(null);
			}
		}
	}

	/**
	 * Empty input returns before saveData, so the cache file keeps its earlier text.
	 */
	public static void parseData(Context context, String strData) {
		if (StringUtils2.isEmpty(strData))
			return;
		try {
			JSONObject root = new JSONObject(strData);

			String isKeepLiveShow = root.optString("mobtxt_keeplive");
			String isUseThsidBinding = root.optString("mobtxt_thsbind");
			// optString gives "" for a missing key, so absent flags leave the stored preference
			// values unchanged.
			if (isKeepLiveShow != null && isKeepLiveShow.length() > 0)
				PreferenceHelper
						.putString(mContext, "key_login_keep_live_show",
								isKeepLiveShow, "sp_hexin_new");
			if (isUseThsidBinding != null && isUseThsidBinding.length() > 0)
				PreferenceHelper
						.putString(mContext, "key_use_thsid_binding",
								isUseThsidBinding, "sp_hexin_new");

			JSONObject obj = root.optJSONObject("and_login");
			if (obj != null) {
				String imgUrl = obj.optString("img");
				// The advert picture is fetched only while no login account is stored in the
				// "login_new" preferences.
				String account = PreferenceHelper.getString(context,
						"login_new",
						"login_account");
				if (imgUrl != null) {
					if (account == null || "".equals(account)) {
						downloadLoginAdvPic(imgUrl);
					}
				}
			}
			// Runs only after the text parsed as JSON, so malformed text never overwrites the
			// cache file.
			saveData(context, strData);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses optJSONObject, so a missing "and_login" reaches the listener as null rather than
	 * through the catch block.
	 */
	private static void parseLoginAdvData(Context context, String json) {
		try {
			JSONObject obj = new JSONObject(json);
			JSONObject advObj = obj.optJSONObject("and_login");
			if (advObj == null) {
				if (mRequestLoginAdvListener != null) {
					mRequestLoginAdvListener.onRequestSuccess(null);
				}
			} else {
				LoginAdvBean loginAdvBean = new LoginAdvBean();
				String imgUrl = advObj.optString("img");
				loginAdvBean.setImgUrl(imgUrl);
				String url = advObj.optString("url");
				loginAdvBean.setUrl(url);
				String title = advObj.optString("title");
				loginAdvBean.setTitle(title);
				if (mRequestLoginAdvListener != null) {
					mRequestLoginAdvListener.onRequestSuccess(loginAdvBean);
				}
			}

		} catch (JSONException e) {
			if (mRequestLoginAdvListener != null) {
				mRequestLoginAdvListener.onRequestSuccess(null);
			}
		}
	}

	public static void readLoadApkGuideData(Context context,
			onRequestLoadApkListener reqListener) {
		if (context == null)
			return;
		File file = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + APPINITDATE_FILE + File.separator
				+ APPINITDATE);
		String cache = FileUtils.readString(file);
		// A missing or empty cache gives the listener null at once, and a fresh request is then
		// started.
		if (cache == null || "".equals(cache)) {
			if (reqListener != null) {
				reqListener.onRequestSuccess(null);
			}
			request(context);
		} else {
			parseApkLoadData(context, cache, reqListener);
		}
	}

	public static void readLoginAdvData(Context context,
			onRequestLoginAdvListener reqListener) {
		if (context == null) {
			return;
		}
		// The listener lives in the static field only while this call runs, so any callback
		// happens before the method returns.
		mRequestLoginAdvListener = reqListener;
		File file = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + APPINITDATE_FILE + File.separator
				+ APPINITDATE);
		String cache = FileUtils.readString(file);
		if (cache == null || "".equals(cache)) {
			if (mRequestLoginAdvListener != null) {
				mRequestLoginAdvListener.onRequestSuccess(null);
			}
			request(context);
		} else {
			parseLoginAdvData(context, cache);
		}
		// Cleared so a later parse cannot reach a listener from an earlier call.
		mRequestLoginAdvListener = null;
	}

	private static void request(Context context) {
		String uri = StringUtils2
				.buildUrl(APPINITDATE_URL);
		MiddleProxy.a(new CommInfoCallback(context), uri);
	}

	public static void saveData(Context context, String respontString) {
		if (context == null) {
			return;
		}
		File file = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + APPINITDATE_FILE + File.separator
				+ APPINITDATE);
		// Replaces the whole cached text with the new response.
		FileUtils.writeString(file, respontString);
	}

	public static class LoadApkBean {
		private String contentOne;
		private String contentThree;
		private String contentTwo;
		private String isShow;
		private String title;
		private String url;

		public String getContentOne() {
			return contentOne;
		}

		public String getContentThree() {
			return contentThree;
		}

		public String getContentTwo() {
			return contentTwo;
		}

		public String getIsShow() {
			return isShow;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}

		/**
		 * A bean counts as valid only when both url and title are non-empty; the other fields are
		 * not checked.
		 */
		public boolean isBeanValid() {
			if (url == null || "".equals(url)) {
				return false;
			}
			return !(title == null || "".equals(title));
		}

		public void setContentOne(String contentOne) {
			this.contentOne = contentOne;
		}

		public void setContentThree(String contentThree) {
			this.contentThree = contentThree;
		}

		public void setContentTwo(String contentTwo) {
			this.contentTwo = contentTwo;
		}

		public void setIsShow(String isShow) {
			this.isShow = isShow;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return "LoadApkBean [title=" + title + ", contentOne="
					+ contentOne + ", contentTwo=" + contentTwo
					+ ", contentThree=" + contentThree + ", url=" + url
					+ ", isShow=" + isShow + "]";
		}

	}

	public static interface onRequestLoadApkListener {
		/**
		 * Receives null when there is no cache, no "and_loadapk" object, or the text fails to
		 * parse.
		 */
		void onRequestSuccess(LoadApkBean loadApkBean);
	}

	public static interface onRequestLoginAdvListener {
		/**
		 * Receives null when there is no cache, no "and_login" object, or the text fails to parse.
		 */
		void onRequestSuccess(LoginAdvBean loginAdvBean);
	}

}
