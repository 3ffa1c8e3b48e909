/*
 * Loads a list of new-user guide entries, each a jump URL and content text, from a cache file and
 * then always from the network. readData stores the listener in a static field and reads
 * cacheDir/newuserguide_file/newuserguide. It reports to the listener either null (no cache) or
 * the parsed list, then sends a request with a NewUserGuideRequestCallback. saveData writes to the
 * same path.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewUserGuideRequestCallback;
import unnamed.StringUtils2;
import unnamed.FileUtils;

public class NewUserGuideRequest {
	private static final String NEWUSERGUIDE = "newuserguide";
	private static final String NEWUSERGUIDE_URL = "/public/about_mob/new_login.txt";
	private static final String NEWUSERGUIDE_FILE = "newuserguide_file";

	/**
	 * Static, so each readData call replaces it, and every later report from parseData goes to the
	 * most recently passed listener.
	 */
	private static onRequestNewUserGuideListener mListener = null;

	/**
	 * Failures report null rather than an error: an empty "result", a missing one (getJSONArray
	 * throws) and malformed JSON all call onRequestSuccess(null).
	 */
	private static void parseData(Context context,String data){
		try {
			JSONObject object = new JSONObject(data);

			JSONArray jsonArray = object.getJSONArray("result");
			if(jsonArray == null || jsonArray.length() == 0){
				if(null != mListener){
					mListener.onRequestSuccess(null);
				}
				return;
			}

			List list = new ArrayList<NewUserGuideBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.optJSONObject(i);
				NewUserGuideBean item = new NewUserGuideBean();
				item.setJumpurl(obj.optString("jumpurl"));
				item.setContent(obj.optString("content"));
				list.add(item);
			}

			if(null != mListener){
				mListener.onRequestSuccess(list);
			}
		} catch (JSONException e) {
			if(null != mListener){
				mListener.onRequestSuccess(null);
			}
		}
	}

	public static void readData(Context context,onRequestNewUserGuideListener listener) {
		// A null context returns at once, so no listener is stored and no callback or request
		// happens.
		if (context == null) {
			return;
		}

		mListener = listener;
		String data = FileUtils.readFile(new File(context.getCacheDir().getAbsolutePath() + File.separator + NEWUSERGUIDE_FILE
				+ File.separator + NEWUSERGUIDE));
		// With no cache the listener first sees null; the network request is made on both
		// branches.
		if (data == null || "".equals(data)) {
			if(mListener != null){
				mListener.onRequestSuccess(null);
			}

			//获取网络数据
			request(context);
		} else {
			// 刷新UI
			parseData(context,data);

			//获取网络数据
			request(context);
		}
	}

	private static void request(Context context) {
		NewUserGuideRequestCallback callback = new NewUserGuideRequestCallback(context);
		// The URL goes through StringUtils2.format only.
		MiddleProxy.request(callback, StringUtils2.format(NEWUSERGUIDE_URL));
	}

	/**
	 * Writes data as given; a null context skips the write.
	 */
	public static void saveData(Context context, String data) {
		if (context == null) {
			return;
		}

		FileUtils.writeFile(new File(context.getCacheDir().getAbsolutePath() + File.separator + NEWUSERGUIDE_FILE
				+ File.separator + NEWUSERGUIDE), data);
	}

	public static class NewUserGuideBean {
		private String jumpurl;
		private String content;

		public String getContent() {
			return content;
		}

		public String getJumpurl() {
			return jumpurl;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setJumpurl(String jumpurl) {
			this.jumpurl = jumpurl;
		}

		@Override
		public String toString() {
			return "NewUserGuideBean [content=" + content + ", jumpurl=" + jumpurl + "]";
		}

	}

	/**
	 * Its single method also carries the empty and failure cases, as a null list.
	 */
	public interface onRequestNewUserGuideListener{
		public void onRequestSuccess(List list);
	}
}
