/*
 * Manages a single new-fund promotion record, cached as JSON text in the app cache directory at
 * newfund/newfund_operation. readLocalConfig parses that file into a NewFundOperationBean and
 * keeps it. readWebConfig sends a request through MiddleProxy with a NewFundRequestCallback built
 * from this object and the context. parserServer compares the response's updatetime with the one
 * in the cached file and returns a parsed bean only when they differ, while saveNewConfig writes
 * raw text to the cache file. parserServer itself neither saves nor keeps what it returns.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;
import android.util.Log;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NewFundRequestCallback;
import unnamed.StringUtils2;
import unnamed.FileUtils;

public class NewFundOperation {
	private static final String TAG = "NewFundOperation";
	private static final String NEWFUND = "newfund";
	private static final String NEWFUND_OPERATION_URL = "/interface/customhome/newfund";
	private static final String NEWFUND_OPERATION = "newfund_operation";

	/**
	 * Last bean set by readLocal or setNewFundOperationBean; null until one of them succeeds.
	 */
	private NewFundOperationBean mNewFundOperationBean = null;
	public NewFundOperationListener mListener = null;

	public NewFundOperation(){}

	public NewFundOperationBean getNewFundOperationBean() {
		return mNewFundOperationBean;
	}

	/**
	 * A malformed string is logged and yields null, which readLocal then reports as failure.
	 */
	private NewFundOperationBean parseConfigString(String string) {
		NewFundOperationBean configBean = null;
		try {
			JSONObject jsonObject = new JSONObject(string);
			configBean = parseCommon(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return configBean;
	}

	/**
	 * Copies eight fields by key. optString gives "" for absent keys, so any non-null object
	 * yields a bean, even one with none of the keys.
	 */
	public NewFundOperationBean parseCommon(JSONObject jsonObject){
		if(jsonObject == null) return null;

		NewFundOperationBean item = new NewFundOperationBean();

		item.updatetime = jsonObject.optString("updatetime");
		item.fundName = jsonObject.optString("fundName");
		item.fundCode = jsonObject.optString("fundCode");
		item.fundType = jsonObject.optString("fundType");
		item.endDate = jsonObject.optString("endDate");
		item.content = jsonObject.optString("content");
		item.minBuy = jsonObject.optString("minBuy");
		item.action = jsonObject.optString("action");

		return item;
	}

	/**
	 * Returns null when updatetime is missing or empty, when it equals the cached value, or on
	 * malformed JSON. E.g. cached "A" with response "A" gives null, while response "B" gives a new
	 * bean. With no cache file the cached value is "", so any non-empty updatetime counts as new.
	 */
	public final NewFundOperationBean parserServer(Context context,String date) {
		NewFundOperationBean configBean = null;
		try {
			JSONObject jsonObject = new JSONObject(date);
			String updatetime = jsonObject.optString("updatetime");
			if (updatetime == null || "".equals(updatetime)) {
				Log.d(TAG, "parseServer updatetime is null");
				return null;
			}

			// 如果确实有更新数据,直接解析jsonObject
			if (!updatetime.equals(readLastUpdateTimeFromLocal(context))) {
				if(jsonObject != null){
					configBean = parseCommon(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return configBean;
	}

	/**
	 * Reads the same cache file as readLocal and returns "" when the file is absent, empty or not
	 * valid JSON.
	 */
	private String readLastUpdateTimeFromLocal(Context context) {
		String updatetime = "";
		String configString = FileUtils.readFile(new File(context.getCacheDir().getAbsolutePath() + File.separator
				+ NEWFUND + File.separator + NEWFUND_OPERATION));
		if (configString == null || "".equals(configString)) {
			Log.d(TAG, "readLocal config is null");
			return updatetime;
		}

		try {
			JSONObject jsonObject = new JSONObject(configString);
			updatetime = jsonObject.optString("updatetime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updatetime;
	}

	// 从本地文件中读取
	private boolean readLocal(Context context) {
		boolean isSuccess = false;
		String configString = FileUtils.readFile(new File(context.getCacheDir().getAbsolutePath() + File.separator
				+ NEWFUND + File.separator + NEWFUND_OPERATION));
		if (configString == null || "".equals(configString)) {
			Log.d(TAG, "readLocal config is null");
			return false;
		}
		// parse
		NewFundOperationBean configBean = parseConfigString(configString);
		if (configBean == null) {
			Log.d(TAG, "readLocal parseConfig failed");
		} else {
			setNewFundOperationBean(configBean);
			isSuccess = true;
		}

		return isSuccess;
	}

	// 连接网络
	private void readWeb(Context context) {
		MiddleProxy.request(new NewFundRequestCallback(this,context),StringUtils2.buildUrl(context, StringUtils2.format(NEWFUND_OPERATION_URL)));
	}

	// 保存到本地文件
	public final void saveNewConfig(Context context, String string) {
		FileUtils.writeFile(new File(context.getCacheDir().getAbsolutePath() + File.separator + NEWFUND
				+ File.separator + NEWFUND_OPERATION), string);
	}

	public void setNewFundOperationBean(NewFundOperationBean bean) {
		this.mNewFundOperationBean = bean;
	}

	/**
	 * Ignores readLocal's success flag; on failure the bean held before is left unchanged.
	 */
	public void readLocalConfig(Context context){
		readLocal(context);
	}

	public void readWebConfig(Context context){
		readWeb(context);
	}

	public void setNewFundOperationListener(NewFundOperationListener listener){
		this.mListener = listener;
	}

	/**
	 * Inner non-static class, so each instance is tied to a NewFundOperation; parseCommon creates
	 * them.
	 */
	public class NewFundOperationBean{
    	public String updatetime;
    	public String fundName;
    	public String fundCode;
    	public String fundType;
    	public String endDate;
    	public String minBuy;
    	public String content;
    	public String action;

		@Override
		public String toString() {
			return "NewFundOperationBean [updatetime=" + updatetime + ", fundName=" + fundName + ", fundCode="
					+ fundCode + ", fundType=" + fundType + ", endDate=" + endDate + ", minBuy=" + minBuy + ", content="
					+ content + ", action=" + action + "]";
		}
    }

	public interface NewFundOperationListener{
		public void readWebSuccess(NewFundOperationBean configBean);
		public void readWebFail();
	}
}
