/*
 * Loads the home-page message list of fund and text entries from a cached JSON file or the
 * network, and keeps it in one synchronized list field. readLocalConfig parses the cached result
 * array into that field. readWebConfig sends a request through MiddleProxy with a callback object.
 * parserServer only parses a response string and returns the list when its updatetime is non-empty
 * and differs from the cached one. Storing the text with saveNewConfig and the list with
 * setHomePageMessages are separate public calls.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;
import android.util.Log;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.HomePageMessagesCallback;
import unnamed.StringUtils2;

/**
 * 理财消息 获取相关的数据 及对应逻辑 均位于此处 
 */
public class HomePageMessages {


	/**
	 * The cache path is <cacheDir>/homepage/homepage_message, used by readLocal,
	 * readLastUpdateTimeFromLocal and saveNewConfig.
	 */
	public static final String HOMEPAGE = "homepage";
	public static final String HOMEPAGE_MESSAGE = "homepage_message";
	private static final String HOMEPAGE_MESSAGES_URL = "/interface/rs/customhome/bottom";


	private static final String TAG = "HomePageMessages";

	private List mMessageBeans = null; //存放着  与理财信息 相对应的数据
	
	/**
	 * Starts as an empty list, so getHomePageMessages returns a non-null list before any load.
	 */
	public HomePageMessages(){
		mMessageBeans = new ArrayList();
	}
	
	public class HomePageMessageBean{

		public String type;
		public String imgIndex;//图标索引
		public String title;//对于的内容 具体文字
		public String content; //理财信息的内容
		public String fundCode; //基金代码
		public String fundName;//基金名称
		public String syl;//基金的收益率
		public String fundlable1;//基金标识
		public String fundlable2;//基金标识
		public String jumpAction;//跳转的地址
		public String statId;
	}

	
	/**
	 * Returns null for text that is not JSON, a missing result array (getJSONArray throws) or an
	 * empty one, so readLocal never replaces the list with an empty one.
	 */
	private List parseConfigString(String content){
		List messageBeans = null;
		try {
			JSONArray resultArray = new JSONObject(content).getJSONArray("result");
			if (resultArray != null && resultArray.length() != 0) {
				messageBeans = parseCommon(resultArray);
				if (messageBeans != null && messageBeans.size() > 0) {
				} else {
					messageBeans = null;
				}
			} else {
				messageBeans = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			messageBeans = null;
		}
		return messageBeans;
	}
    
	/**
	 * Returns null for empty content, a missing or empty updatetime, an unchanged updatetime, a
	 * missing or empty result, or invalid JSON. Example: cached "v1" and a response "v2" with
	 * three result entries gives a list of three beans, while a response "v1" gives null.
	 */
	public final List parserServer(Context context,String content){
		List messageBeans = null;
		if (!StringUtils2.isEmpty(content)) {
			try {
				JSONObject json = new JSONObject(content);
				String updateTime = json.optString("updatetime");
				if(updateTime==null || "".equals(updateTime)){
					Log.d(TAG, "parseServer updatetime is null");
					return null;
				}
				String localUpdateTime = readLastUpdateTimeFromLocal(context);
				if (!updateTime.equals(localUpdateTime)) {
					JSONArray resultArray = json.getJSONArray("result");
					if (resultArray == null || resultArray.length() <= 0) {
						Log.d(TAG, "parseServer array is null");
						return null;
					}
					messageBeans = parseCommon(resultArray);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return messageBeans;
	}
	
	/**
	 * Each element of result becomes one bean, in order, and absent keys become "" through
	 * optString. The key imgindex is read in lower case, while most other keys are in camel case.
	 */
	public List parseCommon(JSONArray resultArray){
		if (resultArray == null ) {
			return null;
		}
		List messageBeans = new ArrayList();
		for(int i=0;i<resultArray.length();i++){
			HomePageMessageBean bean = new HomePageMessageBean();
			JSONObject jsonObject = resultArray.optJSONObject(i);
			bean.type = jsonObject.optString("type");
			bean.imgIndex = jsonObject.optString("imgindex");
			bean.title = jsonObject.optString("title");
			bean.content = jsonObject.optString("content");
			bean.fundCode = jsonObject.optString("fundCode");
			bean.fundName = jsonObject.optString("fundName");
			bean.syl = jsonObject.optString("syl");
			bean.fundlable1 = jsonObject.optString("fundlable1");
			bean.fundlable2 = jsonObject.optString("fundlable2");
			bean.jumpAction=jsonObject.optString("jumpAction");
			bean.statId=jsonObject.optString("statId");
			messageBeans.add(bean);
		}
		return messageBeans;
	}
	
	public void readLocalConfig(Context context) {
		readLocal(context);
	}
	
	/**
	 * Leaves the current list, empty at first, in place when there is no cache or it has no
	 * entries.
	 */
	private boolean readLocal(Context context) {
		boolean ret = false;
		File dir = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + HOMEPAGE+File.separator+HOMEPAGE_MESSAGE);

		String config = FileUtils.readFile(dir);
		if (config != null && !"".equals(config)) {
			List messageBeans = parseConfigString(config);
			if (messageBeans == null) {
				Log.d(TAG, "readLocal parseConfig failed");
			} else {
				setHomePageMessages(messageBeans);
				ret = true;
			}
		} else {
			Log.d(TAG, "readLocal config is null");
		}

		return ret;
	}
	
	public void readWebConfig(Context context){
		readWeb(context);
	}
	
	private void readWeb(Context context){

	    String url = StringUtils2.buildUrl(context, StringUtils2.formatPath(HOMEPAGE_MESSAGES_URL));
	    MiddleProxy.request(new HomePageMessagesCallback(this, context), url);
	}

	
	/**
	 * Returns the top-level updatetime of the cached response, or "" when there is no cache or it
	 * is not JSON.
	 */
	private String readLastUpdateTimeFromLocal(Context context){
        File dir = new File(context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE+File.separator+HOMEPAGE_MESSAGE);

        String config = FileUtils.readFile(dir);
        String updateTime = "";
        if (config != null && !"".equals(config)) {
            try {
                JSONObject root = new JSONObject(config);
                updateTime = root.optString("updatetime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "readLocal config is null");
        }
        return updateTime;
	}
	
	
	/**
	 * Overwrites the cache file with the given text. parserServer compares against the updatetime
	 * this text contains, so saving a response marks it as current.
	 */
	public final void saveNewConfig(Context context, String string) {
		File dir = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + HOMEPAGE+File.separator+HOMEPAGE_MESSAGE);
		FileUtils.writeFile(dir, string);
	}
	
	/**
	 * The getter and setter share the instance lock. The list is handed out and stored without
	 * copying.
	 */
	public synchronized List getHomePageMessages() {
		return mMessageBeans;
	}

	public synchronized void setHomePageMessages(List homePageMessages) {
		this.mMessageBeans = homePageMessages;
	}

	
	/**
	 * 消息数据的回调
	 */
	public HomePageMessageListener mHomePageMessageListener = null;
	
	public interface HomePageMessageListener {
		public void readWebSuccess(List homePageMessageListener);
		public void readWebFail();
	}
	
	public void setHomePageMessageListener(HomePageMessageListener messageListener){
		mHomePageMessageListener = messageListener;
	}


}
