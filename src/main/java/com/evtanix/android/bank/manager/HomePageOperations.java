/*
 * Holds the list of home page operation items and keeps it in step with the local database, a
 * bundled assets file and the server. readLocalConfig loads stored rows and falls back to the
 * assets file, which is then also saved to the database; readWebConfig requests server data with
 * this object as the callback. receive passes the reply to parserServer, which saves the items
 * only when isUpdateNews finds a new or changed one. It then reloads the whole stored list into
 * memory and tells the listener. Timeouts, failures, no network and bad JSON all end in
 * readWebFail.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.util.Log;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetUtils;
import unnamed.CommonUtils;
import unnamed.RequestCallback;

/**
 * 首页运营数据 包括 ：读取默认本地Assest下面数据 ， 网络数据， db数塊读取，保存，动态更新，设置数据更新后回调
 * 
 */
public class HomePageOperations implements RequestCallback {
	private static final String TAG = "HomePageNews";
	private static final String HOMEPAGE = "homepage";
	private static final String HOMEPAGE_OPERATION = "homepage_operation";

	/**
	 * Current in-memory list; it starts empty and is replaced as a whole by setHomePageOperations,
	 * never edited in place here.
	 */
	private List mHomPageOperations = null;
	private HomepageOperationsListener homepageOperationsListener = null;

	private static final String HOMEPAGE_OPERATION_URL = "/interface/rs/customhome/middle";

	/**
	 * 保存用到锁
	 */
	private byte[] lock = new byte[0];

	public HomePageOperations() {
		mHomPageOperations = new ArrayList();
	}

	/**
	 * 判断更新的配置信息是否更新过或者有新的消息
	 * 
	 * @param homePageNews
	 * @return
	 */
	private boolean isUpdateNews(List homePageNews) {
		// Stops at the first item that is missing from the database or whose updateTime differs
		// from the stored one. Example: A stored with the same time and B not stored gives true at
		// B; null or empty input gives false.
		boolean isUpdateNews = false;
		
		if (homePageNews == null || homePageNews.size() <= 0) {
			return isUpdateNews;
		}
		Iterator<HomePageOperation> iterator = homePageNews.iterator();
		while (iterator.hasNext()) {
			HomePageOperation tmphomePageOperation = iterator.next();
			HomePageOperation tmphomePageOperationTable = (HomePageOperation)MiddleProxy.fundDataBase.getObject(BankFinancingApplication.getContext(), "financing", tmphomePageOperation, tmphomePageOperation.id);
			if(null == tmphomePageOperationTable)
			{
				isUpdateNews = true;
				break;
			}
			else if(!tmphomePageOperationTable.updateTime.equals(tmphomePageOperation.updateTime))
			{
				isUpdateNews = true;
				break;
			}
		}
		return isUpdateNews;
	}
	
	/**
	 * 解析assets配置信息
	 * @param assetString
	 * @return
	 */
	private List parseAssestConfig(String assetString)
	{
		List parseConfig = null;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(assetString);
			// getJSONArray throws when result is missing, which the catch turns into null; an
			// empty array also gives null.
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			if (jsonArray == null || jsonArray.length() == 0) {
				return parseConfig;
			}
			parseConfig = parseCommon(jsonArray);
			if (parseConfig != null && parseConfig.size() > 0) {
				return parseConfig;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return parseConfig;
		}
		return null;
	}
	
	/**
	 * 解析通用结构的JSONArray 主要是result中的resolte属性
	 * @param jsonArray
	 * @return
	 */
	public List parseCommon(JSONArray jsonArray)
	{
		if (jsonArray == null ) {
			return null;
		}
		List parseConfig  = new ArrayList();
		// Each element becomes one item; optString gives "" for missing keys, and isRead always
		// starts as "0".
		for (int i = 0, len = jsonArray.length(); i < len; i++) {
			JSONObject cjsonObject = jsonArray.optJSONObject(i);
			String id = cjsonObject.optString("id");
			String imgurl = cjsonObject.optString("imgurl");
			String title = cjsonObject.optString("title");
			String content = cjsonObject.optString("content");
			String contentSub = cjsonObject.optString("contentsub");
			String jumpurl = cjsonObject.optString("jumpurl");
			String updateTime = cjsonObject.optString("updateTime");
			String statId = cjsonObject.optString("statId");
			HomePageOperation homePageOperation = new HomePageOperation();
			homePageOperation.id = id;
			homePageOperation.imgurl = imgurl;
			homePageOperation.title = title;
			homePageOperation.content = content;
			homePageOperation.contentSub = contentSub;
			homePageOperation.jumpurl = jumpurl;
			homePageOperation.updateTime = updateTime;
			homePageOperation.isRead = "0";
			homePageOperation.statId = statId;
			parseConfig.add(homePageOperation);
		}
		return parseConfig;
	}


	/**
	 * 保存网络读取的配置文件与本地数据库的对比后重新保存到本地数据库中
	 * 
	 * @param homePageOperation
	 */
	private void saveNewConfig(List homePageOperation) {
		// Per item: insert when absent, update only when updateTime differs, otherwise leave the
		// stored row as it is, so unchanged items keep their stored fields.
		synchronized (lock) {
			Iterator<HomePageOperation> iterator = homePageOperation.iterator();
			while (iterator.hasNext()) {
				HomePageOperation homePageOperationTmp = iterator.next();
				HomePageOperation homePageOperationDb = (HomePageOperation) MiddleProxy.fundDataBase.getObject(
						BankFinancingApplication.getContext(), "financing", homePageOperationTmp, homePageOperationTmp.id);
				if (homePageOperationDb == null) {
					try {
						MiddleProxy.fundDataBase.saveObjectToDb(BankFinancingApplication.getContext(), "financing", homePageOperationTmp,
								homePageOperationTmp.id);
					} catch (Exception e) {
						// An insert conflict is logged and the loop goes on with the next item.
						Log.e(TAG,
								"SQliteConstraintException : column is not unique");
					}
				} else {
					if (!homePageOperationDb.updateTime.equals(homePageOperationTmp.updateTime)) {
						MiddleProxy.fundDataBase.updateObject(BankFinancingApplication.getContext(), "financing",
								homePageOperationTmp);
					}
				}
			}
		}

	}

	/**
	 * 从网络上读取配置文件
	 */
	private void readWeb(Context context)
	{
		String urlString = CommonUtils.buildUrl(HOMEPAGE_OPERATION_URL);
		urlString = CommonUtils.appendCommonParams(context, urlString);
		// The reply arrives later through receive or one of the notify methods of this callback.
		MiddleProxy.request(this,urlString );    
	}

	/**
	 * 从本地数据库中读取配置文件
	 * @param context
	 * @return
	 */
	private boolean readLocal(Context context)
	{
		boolean isSuccess = false;
		// Reads every stored item; an empty or null result counts as failure so the caller can try
		// the assets file.
		List tmpconfig = MiddleProxy.fundDataBase.getHomePageNews(BankFinancingApplication.getContext(), "financing");
		if (tmpconfig == null || tmpconfig.size() == 0) {
			
			Log.d(TAG, "readLocal parseConfig failed");
		}
		else
		{
			setHomePageOperations(tmpconfig);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 从Assets中读取配置文件
	 * @param context
	 * @return
	 */
	private boolean readAssests(Context context)
	{
		boolean iSuccess = false;
		// The path is homepage, the file separator, then homepage_operation inside the app's
		// assets.
		String assetString = AssetUtils.readAssetFile(context.getAssets(), HOMEPAGE + File.separator
				+ HOMEPAGE_OPERATION);
		if (assetString == null || "".equals(assetString)) {
			Log.d(TAG, "readLocal config is null");
			return iSuccess;
		}
		List tmpConfig = parseAssestConfig(assetString);
		if (tmpConfig != null) {
			setHomePageOperations(tmpConfig);
			// Seeding the database here lets the next readLocal succeed without the assets file.
			saveNewConfig(tmpConfig);
			iSuccess = true;
		}
		return iSuccess;
	}
	
	/**
	 * 是否读取首页运营的配置文件
	 * @param context
	 */
	public void readLocalConfig(Context context)
	{
		// Database first; the assets file is read only when the database holds nothing.
		boolean isSuccess = readLocal(context);
		Log.d(TAG, "HomePageNews init isSuccess = " + isSuccess);
		if (!isSuccess) { 
			readAssests(context);
		}
		
	}
	public void readWebConfig(Context context)
	{
		readWeb(context);
	}

	public List getHomePageOperations() {
		return mHomPageOperations;
	}

	public void setHomePageOperations(List homePageOperations) {
		mHomPageOperations = homePageOperations;
	}
	/**
	 * 设置回调监听，主要用于更新module
	 * @param homepageOperationsListener
	 */
	public void setHomePageOperationsListener(
			HomepageOperationsListener homepageOperationsListener) {
		this.homepageOperationsListener = homepageOperationsListener;
	}

	/**
	 * readWebSuccess fires only when the server sent new or changed items; readWebFail fires on
	 * timeout, failure, no network or bad JSON.
	 */
	public interface HomepageOperationsListener {
		public void readWebSuccess(List operations);
		public void readWebFail();
	}

	@Override
	public void notifyRequestTimeout(String modelName) {
		if (homepageOperationsListener != null) {
			homepageOperationsListener.readWebFail();
		}
	}

	@Override
	public void notifyRequestFail(String modelName) {
		if (homepageOperationsListener != null) {
			homepageOperationsListener.readWebFail();
		}
	}

	/**
	 * Empty: the data is delivered through receive.
	 */
	@Override
	public void notifyRequestSuccess(String modelName) {
	}

	@Override
	public void showWatingDialog() {
	}

	public void notifyNetworkInavailable(String modelName) {
		if (homepageOperationsListener != null) {
			homepageOperationsListener.readWebFail();
		}
	}

	@Override
	public void receive(String modelName, Object obj) {
		// Only byte[] replies are handled; the bytes are decoded with the platform default
		// charset, and an empty reply is ignored.
		if (obj instanceof byte[]) {
			byte[] result = (byte[]) obj;
			String mResultString = new String(result);
			if (mResultString == null || "".equals(mResultString)) {
				return;
			} else {
				parserServer(mResultString);		
			}
		}
	}
	/**
	 * 解析服务器读取的数据 解析 同时判断是否更新过数据 如果更新过数据进行保存 并回调 如果没有更新过数据 不需要回调
	 * 
	 * @param json
	 */
	private void parserServer(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.optJSONArray("result");
			List parseConfig = null;
			// A missing or empty result leaves parseConfig null, so isUpdateNews returns false and
			// nothing is saved or reported.
			if (jsonArray != null && jsonArray.length() > 0) {
				parseConfig = parseCommon(jsonArray);
			} else {
				Log.d(TAG, "parseServer array is null");
			}
			if (!isUpdateNews(parseConfig)) {
			} else {
				// Reloading from the database after saving makes the memory list hold every stored
				// item, including ones absent from this reply.
				if (parseConfig != null) {
					// 保存新解析的数据
					saveNewConfig(parseConfig);
					// 从DB中读取出数据
					List homePageOperations = MiddleProxy.fundDataBase.getHomePageNews(BankFinancingApplication.getContext(), "financing");
					// 设置到内存中
					setHomePageOperations(homePageOperations);
					if (homepageOperationsListener != null) {
						homepageOperationsListener
								.readWebSuccess(homePageOperations);
					}
				} else {
					Log.d(TAG, "parseServer parseCommon is null");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only JSON errors reach the listener as a failure here; an unchanged reply produces
			// no callback at all.
			if (homepageOperationsListener != null) {
				homepageOperationsListener.readWebFail();
			}
		}
	}

}
