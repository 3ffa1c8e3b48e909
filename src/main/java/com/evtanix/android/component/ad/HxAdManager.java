/*
 * Fetches the ad list JSON from a remote URL, checks it, caches it in a private file and pushes
 * the raw string to registered listeners. The query is built from screen size, user id, group id,
 * version code and three codes held in BannerParameterModel; the constructor loads those codes
 * from a params file, each response updates them, and they are written back for the next request.
 * loadOldAds reuses the cached list only when the stored group id and flag match the caller's and
 * the file exists; otherwise it falls through to requestNewAds. mAdsData and the listener list are
 * shared between caller and pool threads, and the list is guarded by LOCK. Static helpers read the
 * cached list file directly to extract data for one ad position.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.SpHelper;
import unnamed.VersionUtils;
import unnamed.ThreadPoolManager;
import unnamed.Logger;
import unnamed.DeviceUtils;
import unnamed.StringResolver;

public class HxAdManager {
    
    /**
     * Zero-length array used only as a monitor for the listener list; add, remove and notify all
     * synchronize on it.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * Created by the first getInstance call; later calls return it and ignore their context
     * argument.
     */
    private static HxAdManager instance = null;

    private Context mContext = null;

    /**
     * Holds use_code, mobi_code and ip_code; filled from the params file in the constructor and
     * refreshed by parseAdsParamsData after each fetch.
     */
    private BannerParameterModel mBannerParameterModel = null;

    public static final long DELETE_IMG_PERIOD = 24 * 60 * 60 * 1000; //图片删除周期：1天=24小时=24*60*60*1000毫秒

    public static final long KEEP_IMG_PERIOD = Long.parseLong("2592000000"); //图片删除周期：30天=720小时=720*60*60*1000毫秒

    /**
     * Private file holding the last accepted ad list response, read by loadOldAds and by every
     * static getter below.
     */
    private static final String AD_LISTFILE = "ad_list_v2.txt";

    private static final String SIGN_NULL = "";

    private static final String SIGN_EQ = "=";

    private static final String SIGN_ADD = "&";

    /**
     * Private file holding only the three request codes as JSON, so they survive restarts
     * independently of the ad list.
     */
    private static final String AD_PARAMS_FILE = "ad_params_file_v2.txt";

    /**
     * Compared with the user's gid in createRequestParameter and also sent as the value of the
     * newuser parameter.
     */
    private static final int GID_NEWUSER = 1;

    private static final String TAG = "HxBannerAdManager";

    public static final String CLICK_URL = "clickurl";

    public static final String SHOW_URL = "showurl";

    public static final String IMG_URL = "imgurl";

    public static final String JUMP_URL = "jumpurl";

    public static final String IMG_MD5 = "md5file";

    public static final String ADLIST = "adlist";
    
    public static final String ADFLAG ="adflag";

    public static final String WARNING_AD = "warning";

    public static final String ALERT_AD = "alert";

    public static final String MOBI_CODE = "mobi_code";

    public static final String USE_CODE = "use_code";

    public static final String IP_CODE = "ip_code";

    public static final String PLATFORM = "platform";

    public static final String HEIGHT = "height";

    public static final String WIDTH = "width";

    public static final String USERID = "userid";

    public static final String GROUPID = "groupid";

    public static final String VERSION_ID = "versionid";

    public static final String W_YYBLIST = "w_yyblist";

    public static final String J_YYBLIST = "j_yyblist";

    private static final String NEWUSER = "newuser";

    public static final String GPHONE = "gphone";

    public static final String KEY_AD = "ad";

    public static final String KEY_AD_PRIORITY = "priority";

    /**
     * Cap used by addIpCode: at most this many earlier codes are kept before the new one is
     * appended, giving at most five.
     */
    public static final int NUMBER_4 = 4;

    public static final String AD_SHANGJIAOSUO = "shangjiaosuo";

    public static final String AD_JINGUISUO = "jinguisuo";

    /**
     * 国际黄金
     */
    public static final String AD_GUOJI = "guoji";
    
    /** 云营tab首页头部推广 */
    public static final String AD_POSITION_YUNYING_INDEX_HEAD = "indexHead";

    /** 云营tab下面行情资讯feed流推广 */
    public static final String AD_POSITION_YUNYING_FEED_HS = "newhs";
    
    /**调研**/
    public static final String AD_DIAOYAN = "diaoyan";
    
    public static final String AD_POSITION_YUNYING = "yunying" ;
    
    public static final String AD_POSITION_DIALOG_OPERATION = "indexPopupActivity" ;
    
    public static final String AD_CONTENT_TYPE_SHOWTIME = "showtime";
    
    public static final String AD_POSITION_JIAODIAN = "jiaodian" ;
    
    /**setCloseAbleTabs下的新增tab，协议同tradead*/
    public static final String AD_POSITION_SETCLOSEABLETABS = "setCloseAbleTabs" ;
    
    /**setCells接口增加(服务列表)*/
    public static final String AD_POSITION_SETCELLS="setCells";
    
    /**setCards接口增加(服务大图)*/
    public static final String AD_POSITION_SETCARDS="setCards";
    
    /**setTexts接口增加(服务列表)*/
    public static final String AD_POSITION_SETTEXTS="setTexts";
    
    /**setImages接口增加(服务列表)*/
    public static final String AD_POSITION_SETIMAGES="setImages";
    
    /**setTopic接口增加(服务列表)*/
    public static final String AD_POSITION_SETTOPIC="setTopic";
    
    /**setNotices接口增加(服务列表)*/
    public static final String AD_POSITION_SETNOTICES="setNotices";
    
    /**assetAds接口增加(服务列表)*/
    public static final String AD_POSITION_ASSETADS="assetAds";
    
    /**在店交易banner协议字段*/
    public static final String AD_POSITION_TRADEAD="tradead";
    
    public static final String AD_POSITION_KAIPING="kaiping";
    
    /**自选股底部广告协议字段*/
    public static final String AD_POSITION_ZIXUANGUDIBUTUIJIAN="zixuangudibutuijian";
    
    /**陆股通广告协议字段*/
    public static final String AD_POSITION_LUNGUTANG="lungutangad";
    
    /**实时分时页广告字段*/
    public static final String AD_POSITION_TIMESHAREPAGE="timesharepage";
    
    /**三剑客列表中   资讯要闻-原“热点”列表项协议字段*/
    public static final String AD_POSITION_ZIXUNYAOWEN="zixunyaowen";
    
    /**三剑客列表中  新增  “今日热点”列表项协议字段*/
    public static final String AD_POSITION_TODAY_HOT="jinriredian";
    
    /**行情页面feed流广告*/
    public static final String AD_POSITION_FEED_YUNYING="indexFeedYunYing";
    
    /**
     * 标识是否跳转到内嵌webview
     * */
    public static final String IS_OPEN_INNER_WEBVIEW = "isOpenInnerWebView";
    
    /**
     * Last list accepted by requestNewAds or loadOldAds; null until then and reset to null by
     * clearCurrentData. New listeners receive it straight away.
     */
    private String mAdsData = null;
    
    private List<OnAdsListReceiverListener> mOnAdsListReceiverListenerList = null;
    
    /**
     * The context is only used when the instance is first created; later calls return the existing
     * instance unchanged.
     */
    public static HxAdManager getInstance(Context context){
        if (instance == null) {
            instance = new HxAdManager(context);
        }
        return instance;
    }

    /**
     * <p>Title 注册广告数据接收监听器.<p>
     * <p>Description 如果广告数据已获取完成，则会立即返回监听器广告数据.
     * @param listener 
     */
    public void addOnAdsListReceiverListener(OnAdsListReceiverListener listener){
        // The replay happens outside LOCK and before registration. A null listener is skipped here
        // but can still be stored once; notifyAdsListener skips null entries.
        if(mAdsData != null){
            if(listener != null){
                listener.onAdsListReceive(mAdsData);
            }
        }
        synchronized (LOCK) {
            // The contains check keeps a listener from being stored twice, so each broadcast
            // reaches it once.
            if(!mOnAdsListReceiverListenerList.contains(listener)){
                mOnAdsListReceiverListenerList.add(listener);
            }
        }
    }
    
    /**
     * <p>Title 移除广告数据接收监听器.<p>
     * @param listener
     */
    public void removeOnAdsListReceiverListener(OnAdsListReceiverListener listener){
        if(null != listener){
            synchronized (LOCK) {
                mOnAdsListReceiverListenerList.remove(listener);
            }
        }
    }
    
    /**
     * Repeats a fetch with the group id and flag saved by the last requestNewAds or successful
     * save.
     */
    public void reRequestNewAds() {
        String groupId = SpHelper.getString(HexinApplication.getAppContext(),"sp_group_ad",GROUPID);
        String adFlag = SpHelper.getString(HexinApplication.getAppContext(),"sp_group_ad",ADFLAG);
        requestNewAds(groupId,adFlag);
    }
    
    /**
     * 外接接口：请求新的广告数据
     * <p>Title requestNewAds
     * <p>Description 此方法会从网络获取新的广告列表，并缓存；获取完成后会通知监听器.
     * @param groupId
     * @param adFlag
     */
    public void  requestNewAds(final String groupId,final String adFlag) {
        // Runs on the caller's thread before the background fetch: listeners immediately get an
        // empty string and the cache file is deleted. If the fetch then fails, no cache remains
        // and the next loadOldAds fetches again.
        clearCurrentData();
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Saves the group id and blanks the stored flag before fetching. The flag is
                // written back only after the list file is saved, so a failed or interrupted fetch
                // makes loadOldAds miss the cache.
                SpHelper.putString(HexinApplication.getAppContext(),"sp_group_ad",GROUPID,groupId);
                SpHelper.putString(HexinApplication.getAppContext(),"sp_group_ad",ADFLAG,"");
                String adsData = requestAdsData(groupId);
                if(!TextUtils.isEmpty(adsData)){
                    // Both calls run before the test, so the codes in the response are taken and
                    // written to the params file even when the ad list fails validation.
                    boolean isValid = checkoutAdsValid(adsData);
                    boolean isParamsValid = parseAdsParamsData(adsData);
                    if(isValid && isParamsValid){
                        if(saveAdsData(adsData)){
                            // The flag is stored only if the file write succeeded. A failed write
                            // still delivers the data in memory, but the blank flag keeps
                            // loadOldAds from trusting the file.
                            String mAdsFlag = getAdsFlag(adsData);
                            SpHelper.putString(HexinApplication.getAppContext(),"sp_group_ad",ADFLAG, mAdsFlag);
                        }
                        // Set and broadcast on the pool thread, so listeners are called on that
                        // thread.
                        mAdsData = adsData;
                        notifyAdsListener(adsData);
                    }
                }
            }
        });
    }
    
    /**
     * 外接接口：请求缓存广告数据
     * <p>Title loadOldAds
     * <p>Description 此方法会从缓存中加载广告列表，并回调监听器.
     * @param groupId
     * @param adFlag
     */
    public void loadOldAds(final String groupId,final String adFlag) {
        // The cache is used only if every condition holds. Example: stored group "5" with flag
        // "a1" and the file present; a call with ("5","a1") reads the file, while ("6","a1") or a
        // missing file triggers requestNewAds.
        String sp_groupId = SpHelper.getString(HexinApplication.getAppContext(),"sp_group_ad",GROUPID);
        String sp_adFlag  = SpHelper.getString(HexinApplication.getAppContext(),"sp_group_ad",ADFLAG);
        boolean isExistsCache = isAdsCacheExist();
        if (!TextUtils.equals(sp_groupId, groupId) || !TextUtils.equals(sp_adFlag, adFlag) || !isExistsCache) {
            requestNewAds(groupId,adFlag);
            return;
        }
        ThreadPoolManager.getExecutor().execute(new Runnable(){
            @Override
            public void run() {
                String adsData = loadAdsCache();
                // An empty or unreadable cache file produces no callback at all.
                if(!TextUtils.isEmpty(adsData)){
                    // A cache that fails the adlist check is deleted and a fresh fetch is queued
                    // from this worker thread.
                    if(!checkoutAdsValid(adsData)){
                        deleteAdsCache();
                        requestNewAds(groupId,adFlag);
                        return;
                    }
                    mAdsData = adsData;
                    notifyAdsListener(adsData);
                }
            }
        });
    }
    
    /**
     * Order matters: mAdsData is cleared before the broadcast, so a listener added during it is
     * not sent stale data.
     */
    private void clearCurrentData(){
        mAdsData = null;
        deleteAdsCache();
        notifyAdsListener("");
    }
    
    /** 
     * 请求接口，不做任何处理。
     * <p>Title requestAdsData
     * @param groupId
     * @return
     */
    private String requestAdsData(String groupId){
        // Stays null for an empty group id, so requestNewAds then only clears data and stores the
        // ids, without notifying anyone with new data.
        String result = null;
        if(!TextUtils.isEmpty(groupId)){
            String params = createRequestParameter(groupId);
            // Removes one trailing '=' from the query; only the final key can be affected.
            if (params.endsWith(HxAdManager.SIGN_EQ)) {
                params = params.substring(0, params.length() - 1);
            }
            String domain = StringResolver.getInstance().getString(R.string.adurl);
            String trace = HexinUtils.getmAdsTrackStr();
            Logger.debug("AM_ADS", "requestAdsData:"+domain + params + trace);
            // Domain, query and trace string are joined with no separator added, so the domain
            // resource must end where the query can begin.
            result = HexinUtils.requestJsonString(domain + params + trace);
        }
        return result;
    }
    
    /**
     * Valid means the text parses and "adlist" is a JSON object with at least one key. Example:
     * {"adlist":{},"adflag":"x"} gives false. Parse errors are logged and give false.
     */
    private boolean checkoutAdsValid(String adsData){
        boolean isValid = false;
        if(!TextUtils.isEmpty(adsData)){
            try {
                JSONObject json = new JSONObject(adsData);
                if(json.optJSONObject(ADLIST) != null && json.optJSONObject(ADLIST).keys().hasNext()
                        && json.optString(ADFLAG) != null){
                    isValid = true;
                }
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
        return isValid;
    }
    
    /**
     * Returns "" when "adflag" is absent, because optString defaults to an empty string; returns
     * null only for empty or unparseable input.
     */
    private String getAdsFlag(String adsData){
        String adsFlag = null;
        if(!TextUtils.isEmpty(adsData)){
            try {
                JSONObject json = new JSONObject(adsData);
                adsFlag = json.optString(ADFLAG);
            } catch (Exception e) {
                Logger.printStackTrace(e);
            }
        }
        return adsFlag;
    }
    
    private boolean saveAdsData(String adsData){
        return FileUtils.writeFile(HexinApplication.getAppContext(),AD_LISTFILE, adsData);
    }
    
    private boolean saveAdsParamsData(String adsParams){
        return FileUtils.writeFile(HexinApplication.getAppContext(),AD_PARAMS_FILE, adsParams);
    }
    
    
    /**
     * 将广告数据通知给所有监听器.
     * 
     */
    public void notifyAdsListener(String adsList){
        // Callbacks run while LOCK is held, so add and remove calls from other threads wait until
        // every listener has returned. A listener must not add or remove listeners inside its
        // callback, since the list is being iterated.
        synchronized (LOCK) {
            for(OnAdsListReceiverListener listener : mOnAdsListReceiverListenerList){
                if(listener != null){
                    listener.onAdsListReceive(adsList);
                }
            }
        }
    }
    
    private boolean isAdsCacheExist(){
        return FileUtils.isFileExist(HexinApplication.getAppContext(),AD_LISTFILE);
    }
    
    private String loadAdsCache(){
        return FileUtils.readFile(AD_LISTFILE, HexinApplication.getAppContext());
    }
    
    private void deleteAdsCache(){
        FileUtils.deleteFile(HexinApplication.getAppContext(),AD_LISTFILE);
    }
    
    public static JSONObject getJsonAdsCache(Context context){
        return getJsonCacheFile(AD_LISTFILE, context);
    }
    
    /**
     * Returns null when the file read yields null or the text is not valid JSON; callers such as
     * AdsJsonParser receive that null.
     */
    private static JSONObject getJsonCacheFile(String path, Context context) {
        try {
            String jsondata = FileUtils.readFile(path, context);
            Logger.info("AM_ADS", "HxBannerAdManager getJsonCacheFile data="+jsondata);
            if (jsondata != null) {
                return new JSONObject(jsondata);
            }
        } catch (JSONException e) {
            Logger.error("sendlog", "HxBannerAdManager getJsonCacheFile JSONException= " + e.getMessage());
            Logger.printStackTrace(e);
        }
        return null;
    }
    
    /**
     * 从广告文件中解析出实时预警信息.
     * 
     * @param context
     * @return
     */
    public static String parseWarningData(Context context) {
        String text = null;
        JSONObject obj = getJsonCacheFile(AD_LISTFILE, context);
        if (obj == null) {
            return text;
        }
        JSONObject objAds = obj.optJSONObject(ADLIST);
        if (objAds == null) {
            return text;
        }
        JSONObject objJtwy = objAds.optJSONObject(WARNING_AD);
        if (objJtwy == null) {
            return text;
        }
        JSONObject objWarning = objJtwy.optJSONObject(KEY_AD);
        if (objWarning == null) {
            return text;
        }
        String priority = null;
        Iterator<String> keys = objWarning.keys();
        // Only the first key of the "ad" object is used; any other priorities are ignored.
        if (keys.hasNext()) {
            priority = keys.next().toString();
        }
        if (priority == null) {
            return text;
        }
        JSONObject objPriority = objWarning.optJSONObject(priority);
        if (objPriority == null) {
            return text;
        }
        text = objPriority.optString(ALERT_AD);
        return text;
    }

    public static JSONObject getYYBListWordAdDataOfCacheFile(Context context) {
        JSONObject rs = getJsonCacheFile(AD_LISTFILE, context);
        return AdsJsonParser.parseAdsDataByType(rs,W_YYBLIST);
    }
    
    public static JSONObject getYYBListImageAdDataOfCacheFile(Context context) {
        JSONObject rs = getJsonCacheFile(AD_LISTFILE, context);
        return AdsJsonParser.parseAdsDataByType(rs,J_YYBLIST);
    }

    /**
     * 金贵锁 首页 云英推广 解析
     * @param adlist
     * @param index
     * @return
     */
    public static JSONObject parseGuiJinShuYunYingAdlistData(String adlist, int index) {
        // Index 0, 1 and 2 select shangjiaosuo, jinguisuo and guoji; any other index passes a null
        // type to the parser.
        String adtype = null;
        if (index == 0) {
            adtype = AD_SHANGJIAOSUO;
        } else if (index == 1) {
            adtype = AD_JINGUISUO;
        } else if (index == 2) {
            adtype = AD_GUOJI;
        }
        return AdsJsonParser.parseAdsDataByType(adlist, adtype);
    }
    
    public static JSONObject getAdListDataOfCacheFile(Context context, String type) {
        JSONObject rs = getJsonCacheFile(AD_LISTFILE, context);
        return AdsJsonParser.parseAdsDataByType(rs,type);
    }

    /**
     * Reads "showurl" from the top level of the cached response: null with no cache, "" when the
     * key is absent.
     */
    public static String getAdShowUrl(Context context){
        JSONObject rs = getJsonCacheFile(AD_LISTFILE, context);
        if(rs == null){
            return null;
        }
        return rs.optString(SHOW_URL);
    }

    /**
     * Loading the saved codes here means the first request already sends the codes from the
     * previous run.
     */
    public HxAdManager(Context context){
        mContext = context;
        mOnAdsListReceiverListenerList = new ArrayList<OnAdsListReceiverListener>();
        initBannerListParameterCache();
    }

    private void initBannerListParameterCache() {
        JSONObject jsondata = getJsonCacheFile(AD_PARAMS_FILE, mContext);
        // With no params file the three codes stay empty strings and are sent as empty values.
        mBannerParameterModel = new BannerParameterModel(mContext);
        if (jsondata != null) {
            mBannerParameterModel.useCode = jsondata.optString(USE_CODE);
            mBannerParameterModel.mobiCode = jsondata.optString(MOBI_CODE);
            mBannerParameterModel.ipCode = jsondata.optString(IP_CODE);
        }
    }
    
    /**
     * <p>Title createRequestParameter<p>
     * <p>Description : 创建url参数.</p>
     * @return
     */
    private String createRequestParameter(String groupidstr) {
        // Example result:
        // platform=gphone&height=1920&width=1080&ip_code=a%7Cb&mobi_code=m&use_code=u&userid=42&groupid=5&versionid=300,
        // with &newuser=1 appended for new users.
        StringBuffer url = new StringBuffer();
        url.append(PLATFORM).append(SIGN_EQ).append(GPHONE).append(SIGN_ADD);
        url.append(HEIGHT).append(SIGN_EQ).append(DeviceUtils.getScreenHeight(HexinApplication.getAppContext())).append(SIGN_ADD);
        url.append(WIDTH).append(SIGN_EQ).append(DeviceUtils.getScreenWidth(HexinApplication.getAppContext())).append(SIGN_ADD);
        try {
            // Only ip_code is URL-encoded, because it can contain '|' separators. If encoding
            // throws, the whole ip_code pair is left out.
            url.append(IP_CODE).append(SIGN_EQ).append(URLEncoder.encode(mBannerParameterModel.getIpCode(), "utf-8")).append(SIGN_ADD);
        } catch (UnsupportedEncodingException e) {
            Logger.printStackTrace(e);
        }
        url.append(MOBI_CODE).append(SIGN_EQ).append(mBannerParameterModel.mobiCode).append(SIGN_ADD);
        url.append(USE_CODE).append(SIGN_EQ).append(mBannerParameterModel.useCode).append(SIGN_ADD);
        url.append(USERID).append(SIGN_EQ).append(MiddlewareProxy.getUserId()).append(SIGN_ADD);
        url.append(GROUPID).append(SIGN_EQ).append(groupidstr).append(SIGN_ADD);
        int versionId = VersionUtils.getVersionCode();
        url.append(VERSION_ID).append(SIGN_EQ).append(versionId);
        int userGid = MiddlewareProxy.getUserGid();
        boolean newuser = (userGid == GID_NEWUSER);
        // A gid of 1 or a new third-party user both add newuser=1.
        if (newuser || MiddlewareProxy.isNewThirdUser()) {
            url.append(SIGN_ADD).append(NEWUSER).append(SIGN_EQ).append(GID_NEWUSER);
        }
        return url.toString();
    }

    /**
     * Mutable holder for the three request codes; the fields are written directly by HxAdManager,
     * and only ipCode has merge logic.
     */
    static class BannerParameterModel {
        
        String emptyValue = SIGN_NULL;

        Context context;

        String useCode = SIGN_NULL;

        String mobiCode = SIGN_NULL;

        String ipCode = SIGN_NULL;

        private static final CharSequence SEPARATOR = "|";

        BannerParameterModel(Context context) {
            this.context = context;
        }

        public String getIpCode() {
            return ipCode;
        }

        /**
         * 追加ip_code，最多保留最近的几个，用"|"分隔.
         */
        public void addIpCode(String ipCode) {
            // Cases: if the current value is empty, it is replaced. If the new code is already a
            // substring, nothing changes; this includes an empty new code and "1" against "12".
            // Otherwise the code is appended after '|'. Examples: "a" plus "b" gives "a|b";
            // "a|b|c|d|e" plus "f" keeps the last four and gives "b|c|d|e|f".
            if (null == this.ipCode || emptyValue.equals(this.ipCode.trim()) ) {
                this.ipCode = ipCode;
            } else if (!this.ipCode.contains(ipCode)) {
                if (this.ipCode.contains(SEPARATOR)) {
                    // '|' is wrapped in a character class because on its own split would treat it
                    // as regex alternation.
                    List<String> codes = Arrays.asList(this.ipCode.split("[|]"));
                    StringBuffer sbCodes = new StringBuffer();
                    if (codes != null) {
                        int n = codes.size();
                        for (int i = Math.max(0, n - NUMBER_4); i < n; i++) {
                            sbCodes.append(codes.get(i)).append(SEPARATOR);
                        }
                    }
                    sbCodes.append(ipCode);
                    this.ipCode = sbCodes.toString();
                }
                else { 
                    this.ipCode += "|" + ipCode;
                }
            }
        }
    }

    /**
     * Builds the JSON written to the params file; its keys match what initBannerListParameterCache
     * reads back. If a put throws, the partly filled object is still returned.
     */
    private JSONObject createBannerAdParamJsonObject(BannerParameterModel bpm) {
        JSONObject json = new JSONObject();
        try {
            json.put(USE_CODE, bpm.useCode);
            json.put(MOBI_CODE, bpm.mobiCode);
            json.put(IP_CODE, bpm.getIpCode());

        } catch (JSONException e) {
            Logger.error("sendlog", "HxBannerAdManager createBannerAdParamJsonObject JSONException= " + e.getMessage());
            Logger.printStackTrace(e);
        }

        return json;
    }
    
    /**
     * 解析广告请求的参数等特殊字段.
     * @param msg
     * @return
     */
    private boolean parseAdsParamsData(String msg) {
        Logger.info("AM_ADS", "HxBannerAdManager parseBannerAdListData");
        boolean rs = false;
        try {
            JSONObject json = new JSONObject(msg);
            if (json != null && !"".equals(json)) {
                mBannerParameterModel.useCode = json.optString(USE_CODE);
                mBannerParameterModel.mobiCode = json.optString(MOBI_CODE);
                mBannerParameterModel.addIpCode(json.optString(IP_CODE));
                JSONObject paramsJson = createBannerAdParamJsonObject(mBannerParameterModel);
                if (paramsJson.toString() != null) {
                    saveAdsParamsData(paramsJson.toString());
                }
                rs = true;
            }
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
        return rs;
    }
    
    /**
     * Receives the raw response string, or "" when data is cleared. The call can come from the
     * caller's thread (replay or clear) or from a pool thread after a fetch or cache load.
     */
    public interface OnAdsListReceiverListener{
        
        public void onAdsListReceive(String adsData);
        
    }
    
}
