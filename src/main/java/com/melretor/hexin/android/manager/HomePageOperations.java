/*
 * Keeps the home page operation list for the "financing" database table, filling it from the
 * database, from a bundled asset file, or from the server. readLocalConfig tries the database
 * first and falls back to the asset at homepage/homepage_operation, which is then also written to
 * the database. readWebConfig sends a request through MiddleProxy with this object as the response
 * listener. receive turns the reply bytes into text, and parserServer parses it, writes new or
 * changed items, re-reads the table and passes the list to the registered listener. Network
 * failures, timeouts and malformed JSON reach the listener as readWebFail.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;
import android.util.Log;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetResponseListener;
import unnamed.StringUtils2;
import unnamed.FileUtils;

/*
 * 该类管理首页运营数据
 * 从服务器拉取数据,如果有更新,保存到数据库中并通知显示
 * 本地读取时首先从数据库读取,如果有直接显示
 * 如果没有,从本地Assets里面读取,保存到数据库中
 */
public class HomePageOperations implements NetResponseListener{
	private static final String TAG = "HomePageNews";
	private static final String HOMEPAGE = "homepage";

	private static final String HOMEPAGE_OPERATION_URL = "/interface/rs/customhome/middle";

	// Assets中默认配置文件名
	private static final String HOMEPAGE_OPERATION = "homepage_operation";

	/**
	 * Raw list of HomePageOperation items, replaced wholesale by setHomePageOperations rather than
	 * edited in place, so getHomePageOperations returns whichever list was last set.
	 */
	private List mHomPageOperations = null;
	private HomepageOperationsListener homepageOperationsListener = null;
	/**
	 * Zero-length array used only as the monitor in saveNewConfig, so two saves never interleave
	 * their look-up-then-insert steps.
	 */
	private byte[] lock = new byte[0];

	public HomePageOperations() {
		mHomPageOperations = new ArrayList();
	}

	public List getHomePageOperations() {
		return mHomPageOperations;
	}

	// 判断是否有跟新的内容
	private boolean isUpdateNews(List list){
		// Null or empty input counts as no update. Otherwise returns true at the first item that
		// is missing from the table or has a different updateTime string; e.g. with three items
		// where the second is stored as "x" and received as "y", it returns true at the second.
		if(list == null || list.size() <= 0){
			return false;
		}

		for(Iterator it = list.iterator();it.hasNext();){
			HomePageOperation operation = (HomePageOperation) it.next();
			HomePageOperation operationTemp = (HomePageOperation) MiddleProxy.database.getObject("financing",operation,operation.getId());
			if(operationTemp == null){
				return true;
			}else if(!operationTemp.getUpdateTime().equals(operation.getUpdateTime())){
				return true;
			}
		}

		return false;
	}

	/**
	 * getJSONArray throws for a missing "result" key, which is caught and yields null; an empty
	 * parsed list is also turned into null so readAssests treats it as failure.
	 */
	private List parseAssestConfig(String string) {
		List list = null;
		try {
			JSONObject jsonObject = new JSONObject(string);
			JSONArray array = jsonObject.getJSONArray("result");
			if(array == null || array.length() == 0) return null;

			list = parseCommon(array);
			if(list == null || list.size() <= 0){
				list = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 解析服务器数据
	private void parserServer(String date) {
		// optJSONArray gives null for a missing "result", leaving list null; isUpdateNews(null) is
		// false, so nothing is saved and no listener call is made, the same as when nothing
		// changed.
		List list = null;
		try {
			JSONObject object = new JSONObject(date);
			JSONArray array = object.optJSONArray("result");
			if (array != null && array.length() > 0){
				list = parseCommon(array);
			}else{
				Log.d(TAG, "parseServer array is null");
			}

			// 有更新内容
			if(isUpdateNews(list)){
				if(list != null){
					saveNewConfig(list);
					// Re-reads the table after saving, so the list that is set and sent to the
					// listener is what the database holds, not only the items in this response.
					list = MiddleProxy.database.getHomePageNews("financing");
					setHomePageOperations(list);
					if(homepageOperationsListener != null){
						homepageOperationsListener.readWebSuccess(list);
					}
				}else{
					Log.d(TAG, "parseServer parseCommon is null");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON in the reply is reported to the listener as a failed read.
			if(homepageOperationsListener != null){
				homepageOperationsListener.readWebFail();
			}
		}
	}

	// 从Assets读取
	private boolean readAssests(Context context) {
		boolean isSuccess = false;
		String configString = FileUtils.readAssetText(context.getAssets(), HOMEPAGE + File.separator + HOMEPAGE_OPERATION);
		if (configString == null || "".equals(configString)) {
			Log.d(TAG, "readLocal config is null");
			return false;
		}
		// 解析数据,并保存到数据库中
		List list = parseAssestConfig(configString);
		// The asset list is both shown and stored, so the next readLocalConfig finds it in the
		// database.
		if (list != null){
			setHomePageOperations(list);
			saveNewConfig(list);
			isSuccess = true;
		}

		return isSuccess;
	}

	// 从本地数据库中读取
	private boolean readLocal(Context context) {
		boolean isSuccess = false;
		List list = MiddleProxy.database.getHomePageNews("financing");

		if (list == null || list.size() == 0) {
			Log.d(TAG, "readLocal parseConfig failed");
		} else {
			setHomePageOperations(list);
			isSuccess = true;
		}
		return isSuccess;
	}

	private void readWeb(Context context) {
		MiddleProxy.request(this, StringUtils2.buildUrl(context, StringUtils2.format(HOMEPAGE_OPERATION_URL)));
	}

	// 保存中间层信息
	private void saveNewConfig(List list){
		synchronized(lock){
			for(Iterator it = list.iterator();it.hasNext();){
				HomePageOperation operation = (HomePageOperation) it.next();
				HomePageOperation operationTemp = (HomePageOperation) MiddleProxy.database.getObject("financing",operation,operation.getId());
				// Absent ids are inserted, and an insert that throws is logged and skipped so the
				// remaining items still save. Present ids are updated only when updateTime
				// differs, so unchanged rows are not rewritten.
				if(operationTemp == null){
					// 保存到数据库中
					try{
						MiddleProxy.database.saveObjectToDb("financing", operation, operation.getId());
					}catch(Exception e){
						Log.e(TAG,"SQliteConstraintException : column is not unique");
					}
				}else if(!operationTemp.getUpdateTime().equals(operation.getUpdateTime())){
					MiddleProxy.database.updateObject("financing", operation);
				}
			}
		}
	}

	public void setHomePageOperations(List list) {
		this.mHomPageOperations = list;
	}

	public void notifyNetworkInavailable(String url) {
		if(homepageOperationsListener != null){
			homepageOperationsListener.readWebFail();
		}
	}

	@Override
	public void notifyRequestFail(String url) {
		if(homepageOperationsListener != null){
			homepageOperationsListener.readWebFail();
		}

	}

	/**
	 * Does nothing; the reply body arrives through receive instead.
	 */
	@Override
	public void notifyRequestSuccess(String url) {
	}

	@Override
	public void notifyRequestTimeout(String url) {
		if(homepageOperationsListener != null){
			homepageOperationsListener.readWebFail();
		}
	}

	/**
	 * Builds one HomePageOperation per array element. optString yields "" for missing keys, and
	 * every item starts with isRead "0".
	 */
	public List parseCommon(JSONArray array){
		if(array == null) return null;

		List list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			String id = obj.optString("id");
			String imgurl = obj.optString("imgurl");
			String title = obj.optString("title");
			String content = obj.optString("content");
			String contentSub = obj.optString("contentsub");
			String jumpurl = obj.optString("jumpurl");
			String updateTime = obj.optString("updateTime");
			String statId = obj.optString("statId");

			HomePageOperation item = new HomePageOperation();
			item.setId(id);
			item.setImgurl(imgurl);
			item.setTitle(title);
			item.setContent(content);
			item.setContentSub(contentSub);
			item.setJumpurl(jumpurl);
			item.setUpdateTime(updateTime);
			item.setIsRead("0");
			item.setStatId(statId);

			list.add(item);
		}

		return list;
	}

	public void readLocalConfig(Context context){
		// 本地数据库没有数据时,从Assets中读数据
		boolean isSuccess = readLocal(context);
		Log.d(TAG,"HomePageNews init isSuccess = " + isSuccess);
		// Assets are used only when the database has no rows; whether the asset read succeeds is
		// not checked here.
		if (!isSuccess) {
			// 从Assets读取默认数据
			readAssests(context);
		}
	}

	public void readWebConfig(Context context){
		readWeb(context);
	}

	@Override
	public void receive(String url, Object t) {
		// Only byte[] replies are handled; they are decoded with the platform default charset, and
		// empty text is dropped without notifying the listener.
		if (t instanceof byte[]) {
			byte[] bytes = (byte[]) t;
			String data = new String(bytes);
			if (data != null && !"".equals(data)) {
				parserServer(data);
			}
		}
	}

	@Override
	public void showWatingDialog() {

	}

	/**
	 * Only one listener is held: setting another replaces it, and null silences callbacks.
	 */
	public void setHomePageOperationsListener(HomepageOperationsListener listener){
		this.homepageOperationsListener = listener;
	}

	public interface HomepageOperationsListener{
		public void readWebSuccess(List list);
		public void readWebFail();
	}
}
