/*
 * Loads the home-page hot-investor block (an image, a list of text entries and a list of sale
 * entries) from a cached JSON file or from the network. It keeps the parsed result in one
 * synchronized field. readLocalConfig parses the cache into that field, and readWebConfig sends a
 * request through MiddleProxy with a callback object. parserServer takes a response string and
 * acts only when its top-level updatetime is non-empty and differs from the cached one: it then
 * parses the response, overwrites the cache and passes the result to the listener. parseCommon
 * does the JSON-to-object mapping for both paths.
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
import unnamed.HomePageHotInvestorCallback;
import unnamed.StringUtils2;

/**
 * 高手过招 数据的和相应的逻辑位于这里 
 */
public class HomePageHotInvestor {

	private static final String TAG = "HomePageHotInvestor";
	private static final String HOMEPAGE = "homepage";

	/**
	 * The cache file is <cacheDir>/homepage/homepage_hot_investor, shared by readLocal,
	 * readLastUpdateTimeFromLocal and saveNewConfig.
	 */
	private static final String HOMEPAGE_HOT_INVESTOR = "homepage_hot_investor";
	private static final String HOMEPAGE_HOT_INVESTOR_URL ="/interface/rs/customhome/hotinvestor";

	

	/**
	 * 高手过招的 数据
	 */
	private HomeHotInvestorItem mHomeHotInvestorItem = null;

	
	/**
	 * 高手过招的具体的 数据
	 */
	public class HomeHotInvestorItem {
		public String jumpurl; //跳转的url地址
		public String morejumpurl;//更多的跳转地址
		public String imgurl;
		/**
		 * Stays null, not empty, when the JSON has no hotinvestor object or no items array.
		 * hotSaleItems behaves the same way for a missing hotsale array.
		 */
		public List hotItems; //多条投资文字标注 List<HomeHotItem>
		public List hotSaleItems;//多条发售信息 List<HomeHotSaleItem>

		@Override
		public String toString() {
			return "HomeHotInvestorItem [jumpurl=" + jumpurl + ", morejumpurl="
					+ morejumpurl + ", imgurl=" + imgurl + ", hotItems="
					+ hotItems + ", hotSaleItems=" + hotSaleItems + "]";
		}
	}

	/**
	 * 热门： 投资文字
	 */
	public class HomeHotItem {
		public String content; //投资的内容信息
		public String jumpurl;//跳转的url
		public String statid;//统计id
		public String discrib;//描述

		@Override
		public String toString() {
			return "HomeHotItem [content=" + content + ", jumpurl=" + jumpurl
					+ ", statid=" + statid + ", discrib=" + discrib + "]";
		}

	}

	/**
	 * 热销
	 */
	public class HomeHotSaleItem {

		public String title; //标题
		public String content; //内容
		public String description;//描述
		public String data;//日期
		public String jumpurl; //跳转的Url
		public String buyurl; //购买 跳转的url
		public String statid; //点中的统计id


		@Override
		public String toString() {
			return "HomeHotSaleItem [title=" + title + ", content=" + content
					+ ", description=" + description + ", data=" + data
					+ ", jumpurl=" + jumpurl + ", buyurl=" + buyurl
					+ ", statid=" + statid + "]";
		}


	}


	
	
	/**
	 * 1.是否需要更新
	 * @param json
	 * @param localUpdateTime
	 * @return
	 */
	private boolean isNeedToUpdate(JSONObject json,String localUpdateTime){
		// Example: server "v2" against cached "v1" gives true, and "v1" against "v1" gives false.
		// A missing or empty server value gives false, so a response without updatetime is never
		// applied.
		String updateTime = json.optString("updatetime");
		if("".equals(updateTime)){
			return false;
		}else if (updateTime.equals(localUpdateTime)) { 
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * 2.解析本地数据
	 * @param context
	 * @param content
	 */
	private HomeHotInvestorItem parseLocal(Context context, String content){
		// The context is not used, and text that is not JSON returns null.
		HomeHotInvestorItem hotInvestItem = null;
		try {
			JSONObject json = new JSONObject(content);
			hotInvestItem = parseCommon(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hotInvestItem;
	}
	
	/**
	 * 3.解析服务器返回的数据
	 * @param context
	 * @param content
	 */
	public final void parserServer(Context context,String content){
		try {
			JSONObject json = new JSONObject(content);
			// Read before saveNewConfig below, because that call replaces the cache and the
			// updatetime stored in it.
			String localUpdateTime = readLastUpdateTimeFromLocal(context);
			// When no update is needed, nothing is stored and neither listener method is called.
			if(isNeedToUpdate(json, localUpdateTime)){
				HomeHotInvestorItem hotInvestItem = parseCommon(json);
				if(hotInvestItem!=null){
					// Saved only after parsing, so the cached text and the field are replaced
					// together.
					saveNewConfig(context, content);
					setHomeHotInvestorItem(hotInvestItem);
					if(mListener!=null){
						mListener.readWebSuccess(hotInvestItem);
					}
				}else{
					if(mListener!=null){
						mListener.readWebSuccess(null);
					}
					Log.d(TAG,"parseServer parseCommon is null");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Only invalid JSON reports failure. A valid but unchanged response reports nothing.
			if(mListener!=null){
				mListener.readWebFail();
			}
		}
	}
	
	
	/**
	 * Missing strings become "" through optString. Array elements that are not objects are
	 * skipped, so the lists can be shorter than the JSON arrays. Non-null input always yields a
	 * new item, even when every key is absent.
	 */
	public HomeHotInvestorItem parseCommon(JSONObject json){	
		if (json==null) {
			return null;
		}
		HomeHotInvestorItem hotInvestItem = new HomeHotInvestorItem();
		String jumpurl = json.optString("jumpurl");
		hotInvestItem.jumpurl = jumpurl;
		String morejumpurl =json.optString("morejumpurl");
		hotInvestItem.morejumpurl = morejumpurl;
		
		JSONObject hotObject = json.optJSONObject("hotinvestor");
		if (hotObject!=null) {
			hotInvestItem.imgurl = hotObject.optString("imgurl");
			
			JSONArray items = hotObject.optJSONArray("items");
			if (items!=null) {
				List hotItems = new ArrayList();
				for (int i = 0; i < items.length(); i++) {
					JSONObject hotItemObj = items.optJSONObject(i);
					if (hotItemObj!=null) {
						HomeHotItem hotItem = new HomeHotItem();
						hotItem.content=hotItemObj.optString("content");
						hotItem.jumpurl=hotItemObj.optString("jumpurl");
						hotItem.statid=hotItemObj.optString("statid");
						hotItem.discrib=hotItemObj.optString("discrib");
						hotItems.add(hotItem);
					}
				}
				hotInvestItem.hotItems = hotItems;
			}
			
		}
		
		JSONArray hotSaleArr = json.optJSONArray("hotsale");
		
		if (hotSaleArr!=null) {
			List saleItems = new ArrayList();
			for (int i = 0; i < hotSaleArr.length(); i++) {
				JSONObject saleObj = hotSaleArr.optJSONObject(i);
				if (saleObj!=null) {
					HomeHotSaleItem saleItem = new HomeHotSaleItem();
					saleItem.content=saleObj.optString("content");
					saleItem.title = saleObj.optString("title");
					saleItem.statid=saleObj.optString("statid");
					saleItem.jumpurl=saleObj.optString("jumpurl");
					saleItem.data=saleObj.optString("data");
					saleItem.description=saleObj.optString("description");
					saleItem.buyurl = saleObj.optString("buyurl");
					saleItems.add(saleItem);
				}
				
			}
			hotInvestItem.hotSaleItems = saleItems;
		}
		return hotInvestItem;
	}
	
	/**
	 * 4.直接读取本地数据
	 * @param context
	 */
	public void readLocalConfig(Context context) {
		if (context != null) {
			// There is no default data here: a missing or unparsable cache leaves the field as it
			// was, which is null at first.
			boolean isSuccess = readLocal(context);
			Log.d(TAG, "HomePageHotInvestor init isSuccess = "
					+ isSuccess);
		} else {
			Log.e(TAG, "HomePageHotInvestor readLocalConfig context is null");
		}
	}
	
	/**
	 * 5.读取本地的数据
	 * @param context
	 * @return
	 */
	private boolean readLocal(Context context) {
		boolean ret = false;
		File dir = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + HOMEPAGE+File.separator+HOMEPAGE_HOT_INVESTOR);

		String content = FileUtils.readFile(dir);
		if (content != null && !"".equals(content)) {
		    HomeHotInvestorItem hotInvestItem = parseLocal(context, content);
			if (hotInvestItem == null) {
				Log.d(TAG, "readLocal parseLocal failed");
			} else {
				setHomeHotInvestorItem(hotInvestItem);
				ret = true;
			}
		} else {
			Log.d(TAG, "readLocal config is null");
		}

		return ret;
	}


	/**
	 * 6.获取本地的更新时间
	 * @param context
	 */
	private String readLastUpdateTimeFromLocal(Context context){
	    // Returns the top-level updatetime of the cached response, or "" when there is no cache or
	    // it is not JSON. An empty value makes any non-empty server value count as new.
	    File dir = new File(context.getCacheDir().getAbsolutePath()
	            + File.separator + HOMEPAGE+File.separator+HOMEPAGE_HOT_INVESTOR);

	    String content = FileUtils.readFile(dir);
	    String updateTime = "";
	    if (content != null && !"".equals(content)) {
	        try {
	            JSONObject json = new JSONObject(content);
	            updateTime = json.optString("updatetime");
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    } else {
	        Log.d(TAG, "readLocal config is null");
	    }
	    return updateTime;
	}
	
	
	/**
	 * 7.直接读取网络数据
	 * @param context
	 */
	public void readWebConfig(Context context){
		if (context!= null) {
			readWeb(context);
		} else {
			Log.e(TAG, "HomePageHotInvestor readWebConfig context is null");
		}
	}
	
	private void readWeb(Context context){
		
	    String url = StringUtils2.buildUrl(context, StringUtils2.formatPath(HOMEPAGE_HOT_INVESTOR_URL));
	    MiddleProxy.request(new HomePageHotInvestorCallback(this, context), url);
	}
	
	
	
	/**
	 * 8.存储数据到本地
	 * @param context
	 * @param string
	 */
	private void saveNewConfig(Context context, String string) {
		File dir = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + HOMEPAGE+File.separator+HOMEPAGE_HOT_INVESTOR);
		FileUtils.writeFile(dir, string);
	}
	
	/**
	 * The getter and setter share the instance lock, so a reader sees the last item set by another
	 * thread. The item and its lists are handed out without copying.
	 */
	public synchronized HomeHotInvestorItem getHomeHotInvestorItem() {
		return mHomeHotInvestorItem;
	}
	
	public synchronized void setHomeHotInvestorItem(
			HomeHotInvestorItem homeHotInvestorItem) {
		this.mHomeHotInvestorItem = homeHotInvestorItem;
	}

	/**
	 * Public, and also set by setHomeHotInvestorListener. parserServer checks it for null before
	 * each call.
	 */
	public HomeHotInvestorListener mListener = null;
	public interface HomeHotInvestorListener{
		/**
		 * Called with null when parseCommon returned null.
		 */
		public void readWebSuccess(HomeHotInvestorItem  HomeHotInvestorItem);
		public void readWebFail();
	}
	
	public void setHomeHotInvestorListener(HomeHotInvestorListener mListener){
		this.mListener = mListener;
	}


}
