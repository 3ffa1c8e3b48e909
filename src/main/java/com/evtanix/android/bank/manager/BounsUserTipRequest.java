/*
 * Fetches a list of tip entries from a server endpoint, caches the raw JSON in a file and hands
 * parsed beans to one static listener. readData either parses the cached file or starts a network
 * request, and each path ends by calling the listener with a list or null. Because the listener is
 * a static field, a later readData call replaces it for any request still pending. A counter of
 * outstanding requests decides when releaseListener clears it.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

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

public class BounsUserTipRequest {

	private static final String BOUNSUSERTIP_URL = "/interface/net/managesign/";

	private static final String BOUNSUSERTIP = "bounsusertip";

	private static final String BOUNSUSERTIP_FILE = "bounsusertip_file";

	/**
	 * Shared by all callers; each readData call overwrites it, so results go to whoever called
	 * last.
	 */
	private static onRequestListener mListener = null;

	/** Network requests still waiting for a result; the listener is dropped once none remain. */
	private static int sPendingRequests = 0;
	
	public interface onRequestListener{
		public void onRequestSuccess(List<BounsTipBean> lists);
	}
	
	public static class BounsTipBean {
		
		private String title;
		
		private String abstractContent;
		
		private String jumpurl;
		
		private String type;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getAbstractContent() {
			return abstractContent;
		}

		public void setAbstractContent(String abstractContent) {
			this.abstractContent = abstractContent;
		}

		public String getJumpurl() {
			return jumpurl;
		}

		public void setJumpurl(String jumpurl) {
			this.jumpurl = jumpurl;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		@Override
		public String toString() {
			return "BounsTipBean [title=" + title + ", abstractContent="
					+ abstractContent + ", jumpurl=" + jumpurl + ", type="
					+ type + "]";
		}
		
	}

	public static void readData(final Context context,onRequestListener listener, boolean forceRefresh) {
		// A null context does nothing: the listener is neither stored nor called.
		if (null != context) {
			mListener = listener;
			if (!forceRefresh) {
				// For example cacheDir/bounsusertip_file/bounsusertip, the same path saveData
				// writes.
				File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + BOUNSUSERTIP_FILE + File.separator + BOUNSUSERTIP);
				String content = FileIo.readString(file);
				if (null == content || "".equals(content)) {
					if (null != mListener) {
						mListener.onRequestSuccess(null);
					}
				} else {
					parseData(context, content);
				}
				// Passing false does not change the count, so the listener is kept if a network
				// request is still pending and will report to it.
				releaseListener(false);
			} else {
				request(context);
			}
		}
	}

	/**
	 * 请求消息提示
	 * 
	 * @param context
	 *            上下文
	 */
	private static void request(final Context context) {
		// Guarded by the class lock, the same lock the static synchronized releaseListener takes.
		synchronized (BounsUserTipRequest.class) {
			sPendingRequests++;
		}
		MiddleProxy.request(new RequestCallback() {
			@Override
			public void showWatingDialog() {

			}

			@Override
			public void receive(String requestUrl, Object obj) {
				byte[] data = (byte[]) obj;
				try {
					String jsonString = new String(data, "utf-8");
					// Saved before parsing, so the file keeps the raw response even when parsing
					// reports null.
					saveData(context, jsonString);
					parseData(context, jsonString);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Reached even after an encoding failure, so the pending count still drops when no
				// list was delivered.
				releaseListener(true);
			}

			@Override
			public void notifyRequestTimeout(String requestUrl) {
				// Timeout and failure both report null, the same signal as an empty result.
				if (null != mListener) {
					mListener.onRequestSuccess(null);
				}
				releaseListener(true);
			}

			@Override
			public void notifyRequestSuccess(String requestUrl) {

			}

			@Override
			public void notifyRequestFail(String requestUrl) {
				if (null != mListener) {
					mListener.onRequestSuccess(null);
				}
				releaseListener(true);
			}
		}, StringUtils.buildRequestUrl(BOUNSUSERTIP_URL));
	}

	/**
	 * A missing "result" key throws JSONException and reports null. An empty array also reports
	 * null, not an empty list. Absent fields become empty strings through optString.
	 */
	private static void parseData(Context context, String jsonString) {
		
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			if(null!=jsonArray&&jsonArray.length()!=0){
				List<BounsTipBean> lists = new ArrayList<BounsTipBean>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					BounsTipBean bounsTipBean = new BounsTipBean();
					bounsTipBean.setTitle(obj.optString("title"));
					bounsTipBean.setAbstractContent(obj.optString("abstract"));
					bounsTipBean.setJumpurl(obj.optString("jumpurl"));
					bounsTipBean.setType(obj.optString("type"));
					lists.add(bounsTipBean);
				}
				
				if(null!=mListener){
					mListener.onRequestSuccess(lists);
				}
			}
			else{
				if(null!=mListener){
					mListener.onRequestSuccess(null);
				}
			}
		} catch (JSONException e) {
			if(null!=mListener){
				mListener.onRequestSuccess(null);
			}
		}
			
	}

	/**
	 * Example: with two requests pending, the first completion leaves 1 and keeps the listener;
	 * the second reaches 0 and clears it. The > 0 guard keeps the count from going negative.
	 */
	private static synchronized void releaseListener(boolean requestDone) {
		if (requestDone && sPendingRequests > 0) {
			sPendingRequests--;
		}
		if (sPendingRequests == 0) {
			mListener = null;
		}
	}

	private static void saveData(Context context, String jsonString) {
		File file = null;
		// A null context skips the write and leaves the cached file unchanged.
		if (null != context) {
			file = new File(context.getCacheDir().getAbsolutePath() + File.separator + BOUNSUSERTIP_FILE + File.separator + BOUNSUSERTIP);
			FileIo.writeString(file, jsonString);
		}
	}

}
