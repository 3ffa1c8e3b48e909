/*
 * Loads the home-page header entries, the notice and the launch image settings, either from a
 * cached JSON file or from the network, and keeps the parsed header list and notice in two fields
 * that callers read back. readLocalConfig fills these fields from the cache file and falls back to
 * two built-in header entries. readWebConfig sends a request through MiddleProxy with a callback
 * object. dealwithWebConfig parses a response string, rewrites the cache only when the head's
 * updatetime changed, and reports the header, notice and logo to the listener. Notices are also
 * stored one at a time in MiddleProxy.storage by id, and a stored "1" in isClosed or a past end
 * date hides them.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;
import android.util.Log;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.DateUtils;
import unnamed.FileUtils;
import unnamed.HomeHeadAndNoticeCallback;
import unnamed.StringUtils2;

public class HomeHeadAndNotice {

	private static final String HOMEPAGE = "homepage";
	/**
	 * The cache path is <cacheDir>/homepage/homepage_head_and_notice. readLocal, saveNewConfig,
	 * readLastLaunchAdFromLocal and readLastUpdateTimeFromLocal each build this same file from
	 * these constants.
	 */
	private static final String HOMEPAGE_HEAD_NOTICE = "homepage_head_and_notice";
	private static final String HOMEPAGE_HEAD_NOTICE_URL = "/interface/rs/customhome/head";

	private static final String TAG = "HomeHeadAndNotice";

	/**
	 * Raw list of HomeHeadBean. It stays null until a local read, the defaults or a changed web
	 * head sets it.
	 */
	private List mHomePageHeadOperations = null;

	/**
	 * Stays null unless a notice was found that isShownAndClosedNotice lets through.
	 */
	private HomeNoticeBean mHomeNoticeBean = null;

	/**
	 * Only dealwithWebConfig calls it. When it is null the web result is still applied and cached,
	 * but no one is told.
	 */
	private onRequestHeadAndNoticeListener listener = null;

	public void readLocalConfig(Context context) {
		if (context != null) {
			boolean isSuccess = readLocal(context);
			AppConfig.info(TAG, "HomeHeadAndNotice init isSuccess = "
					+ isSuccess);
			// A missing, empty or unparsable cache falls back to two built-in header entries, so a
			// first launch without a cache still shows a header list.
			if (!isSuccess) {
				readDefault(context);
			}
		} else {
			AppConfig.error(TAG, "HomeHeadAndNotice init context is null");
		}
	}

	private boolean readLocal(Context context) {
		boolean ret = false;
		File dir = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + HOMEPAGE+File.separator+HOMEPAGE_HEAD_NOTICE);

		String config = FileUtils.readFile(dir);
		// The whole last web response is cached, so head, notice and firstpic are all parsed from
		// this one string.
		if (config != null && !"".equals(config)) {
		    List hotinvestorCommonDatas = parseLocalHeadConfig(config);
			if (hotinvestorCommonDatas==null) {
				Log.d(TAG, "readLocal parseConfig failed");
			} else {
				// The notice is looked up only after the head parses, so a cached notice on its
				// own never counts as success.
				setHomePageHeadOperations(hotinvestorCommonDatas);
				HomeNoticeBean bean = parseLocalNoticeConfig(config);
				// A hidden or missing notice leaves any earlier mHomeNoticeBean in place instead
				// of clearing it.
				if(bean!=null){
					setHomeNoticeBean(bean);
				}
				ret = true;
			}
		} else {
			Log.d(TAG, "readLocal config is null");
		}

		return ret;
	}

	public void readWebConfig(Context context) {
		readWeb(context);
	}

	private void readWeb(Context context) {
		MiddleProxy.request(new HomeHeadAndNoticeCallback(this, context),
				obtainRequestUrl(context));
	}

	/**
	 * StringUtils2 formats the relative path and turns it into a full URL using the context.
	 */
	private String obtainRequestUrl(Context context) {
		return StringUtils2.buildUrl(context,StringUtils2.formatPath(HOMEPAGE_HEAD_NOTICE_URL));
	}

	/**
	 * Fallback header list of two fixed entries with jumpAction action=syb and action=lcb, empty
	 * subtitles, and statId and title left null.
	 */
	private void readDefault(Context context) {
		List defaultOperations = new ArrayList();
		HomeHeadBean homeHeadBean = new HomeHeadBean();
		homeHeadBean.content = "收益宝";
		homeHeadBean.contentsub = "";
		homeHeadBean.jumpAction = "action=syb";
		HomeHeadBean homeHeadBeana = new HomeHeadBean();
		homeHeadBeana.content = "理财宝";
		homeHeadBeana.contentsub = "";
		homeHeadBeana.jumpAction = "action=lcb";

		defaultOperations.add(homeHeadBean);
		defaultOperations.add(homeHeadBeana);
		setHomePageHeadOperations(defaultOperations);
	}
	
	/**
	 * Maps each element of result to a HomeHeadBean in array order. Absent keys become empty
	 * strings through optString.
	 */
	private List parseHeadConfig(JSONArray array){
		List items = new ArrayList();
		HomeHeadBean homeHeadBean = null;
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonObject = array.optJSONObject(i);
			homeHeadBean = new HomeHeadBean();
			homeHeadBean.content = jsonObject.optString("content");
			homeHeadBean.contentsub = jsonObject.optString("contentsub");
			homeHeadBean.jumpAction  = jsonObject.optString("jumpAction");
			homeHeadBean.statId = jsonObject.optString("statId");
			homeHeadBean.title = jsonObject.optString("title");
			
			items.add(homeHeadBean);
		}
		return items;
	}
	
	/**
	 * Returns null when the cached text is not JSON, which makes readLocal report failure and load
	 * the defaults.
	 */
	private List parseLocalHeadConfig(String config){
		List items = null;
		try {
			JSONObject json = new JSONObject(config);
			JSONObject arrayObj = json.optJSONObject("head");
			JSONArray array = arrayObj.optJSONArray("result");
			items = parseHeadConfig(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return items;
	}
	
	/**
	 * Only the notice id is taken from the cached JSON. The bean itself is loaded from
	 * MiddleProxy.storage, where saveHomePageNotice wrote it under group "financing" and that id.
	 */
	private HomeNoticeBean parseLocalNoticeConfig(String config){
		HomeNoticeBean bean = null;
		try {
			JSONObject json = new JSONObject(config);
			final JSONObject arrayObj = json.optJSONObject("notice");
			if (arrayObj == null) {
				return null;
			}
			bean = new HomeNoticeBean();
			String id = arrayObj.optString("id");
			bean = (HomeNoticeBean) MiddleProxy.storage.getObject("financing", bean, id);
			// A notice that was marked closed, or whose end date has passed, is dropped and null
			// is returned.
			boolean isShownAndClosedNotice = isShownAndClosedNotice(bean);
			bean = isShownAndClosedNotice?null:bean;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * One header entry. This is a non-static inner class, so each instance holds a reference to
	 * its HomeHeadAndNotice.
	 */
	public class HomeHeadBean {
		public String content = "";
		public String contentsub = "";
		public String jumpAction = "";
		public String statId;
		public String title;
		@Override
		public String toString(){
			return "HomeHeadBean [content=" + content + ", contentsub="
					+ contentsub + ", jumpAction=" + jumpAction + ", title ="
					+ title + "]";
		}
	}
	public List getHomePageHeadOperations() {
		return mHomePageHeadOperations;
	}

	/**
	 * Receives the results of one web response: headOpts is null when the head was unchanged,
	 * notice is null when hidden, and logo is null when firstpic was absent.
	 */
	public interface onRequestHeadAndNoticeListener{
		public void requestSuccess(List headOpts,HomeNoticeBean notice,LaunchLogoBean logo);
	}
	public void setRequestHeadAndNoticeListener(onRequestHeadAndNoticeListener l){
		this.listener = l;
	}

	public void setHomePageHeadOperations(List homePageOperations) {
		this.mHomePageHeadOperations = homePageOperations;
	}
	
	public HomeNoticeBean getHomeNoticeBean() {
		return mHomeNoticeBean;
	}

	public void setHomeNoticeBean(HomeNoticeBean homePageNotice) {
		this.mHomeNoticeBean = homePageNotice;
	}

	/**
	 * Writes the full response text, not just the head, which is why the readers in this class dig
	 * into sub-objects of the cached JSON.
	 */
	private void saveNewConfig(Context context, String string) {
		File dir = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + HOMEPAGE+File.separator+HOMEPAGE_HEAD_NOTICE);
		FileUtils.writeFile(dir, string);
	}

	/**
	 * Order matters here: the head check reads the old cache's updatetime before saveNewConfig
	 * overwrites it. JSON errors and NullPointerExceptions are caught; they end the method without
	 * calling the listener.
	 */
	public final void dealwithWebConfig(Context context, String newConfig) {
		try {
		    JSONObject json = new JSONObject(newConfig);
		    JSONObject headObj = json.optJSONObject("head");
		    List headOpts = null;
		    // Example: cached head updatetime "v1" and response "v2" means the head is parsed and
		    // the whole response is saved. A response with "v1" again leaves headOpts null and the
		    // cache is not rewritten, so this response's notice and logo are not cached either.
		    if(isHomeHeadToShow(context,headObj)){
		    	JSONArray array = headObj.getJSONArray("result");
		    	// An empty result returns here, before the logo and notice are read and before the
		    	// listener is called.
		    	if(array == null || array.length()==0){
				    return;
				}
		    	headOpts= parseHeadConfig(array);
		    	setHomePageHeadOperations(headOpts);
		    	saveNewConfig(context,newConfig);
		    }
		    JSONObject launchLogoDatas = json.optJSONObject("firstpic");
		    LaunchLogoBean logoBean = null;
		    if (launchLogoDatas != null) {
		    	logoBean = new LaunchLogoBean();
		    	logoBean.setStartTime(launchLogoDatas.optString("startdate"));
		    	logoBean.setEndTime(launchLogoDatas.optString("enddate"));
		    	logoBean.setImgUrl(launchLogoDatas.optString("url"));
		    }
		    // When there is no notice object, the NullPointerException below is caught and the
		    // listener is skipped.
		    final JSONObject arrayObj = json.optJSONObject("notice");
		    	HomeNoticeBean noticeBean = new HomeNoticeBean();
		    	noticeBean.setId(arrayObj.optString("id"));
		    	noticeBean.setContent(arrayObj.optString("content"));
		    	noticeBean.setEndDate(arrayObj.optString("endDate"));
		    	noticeBean.setJumpAction(arrayObj.optString("jumpAction"));
		    	noticeBean.setStatId(arrayObj.optString("statId"));
		    	// This check runs against the stored copy before saving, so a notice already
		    	// stored with isClosed "1" stays hidden even when the server sends it again.
		    	boolean isShownAndClosed = isShownAndClosedNotice(noticeBean);
		    	if (!isShownAndClosed) {
		    		noticeBean.setIsClosed("0");
					setHomeNoticeBean(noticeBean);
					saveHomePageNotice(noticeBean);
				}else{
					noticeBean = null;
				}
		    if(listener!=null){
		    	listener.requestSuccess(headOpts,noticeBean,logoBean);
		    }
		} catch (JSONException e) {
			e.printStackTrace();
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取本地保存的启动页广告配置
	 * @param context
	 * @return
	 */
	public LaunchLogoBean readLastLaunchAdFromLocal(Context context) {
		// Reads firstpic from the same cache file that dealwithWebConfig writes. A missing
		// firstpic throws a NullPointerException here, which is caught so the method returns null.
		File dir = new File(context.getCacheDir().getAbsolutePath()
				+ File.separator + HOMEPAGE+File.separator+HOMEPAGE_HEAD_NOTICE);

		String config = FileUtils.readFile(dir);
		LaunchLogoBean logoBean = null;
		if (config != null && !"".equals(config)) {
			try {
				JSONObject json = new JSONObject(config);
				JSONObject launchLogoDatas = json.optJSONObject("firstpic");
			    logoBean = new LaunchLogoBean();
			    logoBean.setStartTime(launchLogoDatas.optString("startdate"));
			    logoBean.setEndTime(launchLogoDatas.optString("enddate"));
			    logoBean.setImgUrl(launchLogoDatas.optString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
				logoBean = null;
			} catch (NullPointerException e) {
				e.printStackTrace();
				logoBean = null;
			}
		} else {
			Log.d(TAG, "readLocal config is null");
		}
		return logoBean;
	}
	
	
	/**
	 * Returns the cached head's updatetime, or "" when there is no cache or it is not JSON. An
	 * empty value makes any non-empty web value count as new.
	 */
	private String readLastUpdateTimeFromLocal(Context context){
	    File dir = new File(context.getCacheDir().getAbsolutePath()
	            + File.separator + HOMEPAGE+File.separator+HOMEPAGE_HEAD_NOTICE);

	    String config = FileUtils.readFile(dir);
	    String updateTime = "";
	    if (config != null && !"".equals(config)) {
	        try {
	            JSONObject root = new JSONObject(config);
	            updateTime = root.optJSONObject("head").optString("updatetime");
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	    } else {
	        Log.d(TAG, "readLocal config is null");
	    }
	    return updateTime;
	}
	
	/**
	 * True only when the response head has a non-empty updatetime that differs from the cached
	 * one. An empty web value never triggers an update.
	 */
	private boolean isHomeHeadToShow(Context context,JSONObject jsonObject){
	    String webUpdateTime = jsonObject.optString("updatetime");
	    if("".equals(webUpdateTime)){
	        return false;
	    } else {
	        String localUpdateTime = readLastUpdateTimeFromLocal(context);
	        return !webUpdateTime.equals(localUpdateTime);
	    }
	}
	
	/**
	 * Decides whether a notice should be hidden. A null bean gives false. A stored copy under the
	 * same id with isClosed "1", or the bean's own "1", gives true. Otherwise the end date is
	 * parsed with "yyyy.MM.dd hh:mm:ss". A null parse result hides the notice, and a parsed date
	 * before now hides it too.
	 */
	private boolean isShownAndClosedNotice(HomeNoticeBean bean){
		final boolean ret;
		if(bean==null){
			ret=false;
			return ret;
		}
		if(bean!=null){
			Object obj = MiddleProxy.storage.getObject("financing", bean,bean.id);
			if(obj!=null){
				HomeNoticeBean other = (HomeNoticeBean) obj;
				if("1".equals(other.isClosed)){
					ret=true;
					return ret;
				}
			}
			if("1".equals(bean.isClosed)){
				ret=true;
				return ret;
			}
		}
		Date endDate = DateUtils.parse(bean.endDate, "yyyy.MM.dd hh:mm:ss");
		if(endDate==null){
			ret = true;
		}else{
			Date currentDate = new Date();
			ret = DateUtils.isBefore(endDate, currentDate);
		}
		return ret;
	}
	
	/**
	 * 保存公告到本地
	 * @param bean
	 */
	private void saveHomePageNotice(HomeNoticeBean bean){
		// Stored under group "financing" keyed by id, which is the same key that
		// isShownAndClosedNotice and parseLocalNoticeConfig read.
		MiddleProxy.storage.saveObjectToDb("financing", bean,bean.id);
	}
}
