/*
 * Picks which cached opening (splash) ad to show and downloads any ad images missing from a cache
 * folder. Ad entries come from a cached JSON object and are parsed into OpenAdModel objects. For
 * display they are filtered by time window and by whether the image file exists, then sorted. When
 * several remain, the order is either reshuffled and saved as an id list in shared preferences, or
 * the ad after the last shown one is taken from that saved list. requestAdListPic starts a
 * download for each missing image, counts pending downloads in mDownCount and notifies the
 * registered listeners once the count falls to zero.
 */
package com.evtanix.android.component.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evtanix.android.service.update.EQSiteInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapUtils;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.SpHelper;
import unnamed.Logger;

public class OpeningAdvertising {

    private static final String TAG = "OpeningAdvertising";

    /**
     * Static, so every new instance replaces the context used by all instances for preference
     * access.
     */
    private static Context mContext;

    /**
     * Always ends with a separator, so image names are appended by plain string concatenation
     * elsewhere.
     */
    private String filePath;

    private static final int REQUEST_SUCCESS = 0;

    private static final int REQUEST_ERROR = 1;

    /**
     * Keys read from each ad entry of the cached JSON.
     */
    private static final String PLAY_TYPE = "playType";

    private static final String SOURCE_ARRAY = "sourceArray";

    private static final String PID = "pid";

    private static final String IMG_URL = "imgurl";

    private static final String JUMP_URL = "jumpurl";

    private static final String IMG_MD5 = "md5file";

    private static final String END_TIEM = "endtime";

    private static final String START_TIME = "starttime";

    private static final String TITLE = "jumptitle";

    private static final String SHOW_AD_TIME = "showtime";

    private static final String START_VERSION = "startVersion";

    public static final String IS_SUPPORT_SCHEME = "isSupportScheme";

    public static final String NO_SUPPORTSCHEME = "1";

    public static final String PACKAGENAME = "packageName";

    public static final String SCHEME = "scheme";

    public static final String AD_REFRESH_TIME = "ad_refresh_time";

    public static final String AD_FLAG = "ad_flag";

    /**
     * Start and end times arrive in seconds and are multiplied by this to compare with
     * System.currentTimeMillis().
     */
    private static final int MS_TO_S = 1000;

    /**
     * Lower and upper clamp, in seconds, applied by getAdShowTime.
     */
    private static final int MIN_TIME = 3;

    private static final int MAX_TIME = 8;

    public static final int OPEND_AD = 1;

    /**
     * Every listener added is called on each notifyAdPicLoadFinish; listeners are removed only all
     * at once by clearListener.
     */
    private List<AdLoadFinishLister> adLoadFinishLister = new ArrayList<>();

    /**
     * Number of downloads in the current batch still awaiting a finish or error callback; reset by
     * buildEQSiteInfoBean.
     */
    private int mDownCount = 0;

    public static final int AD_PLAY_TYPE_ORDER = 1;

    private static final int AD_PLAY_TYPE_NORMAL = 0;

    /**
     * Created on the first download and reused for every later one, so all callbacks share
     * mDownCount.
     */
    private MyOnNotifyDownloadListener notifyDownloadListener;

    /**
     * Creates the splash_images folder under the app cache dir if it is missing, since later steps
     * only read or write files inside it.
     */
    public OpeningAdvertising(Context context) {
        mContext = context;
        filePath = context.getCacheDir() + File.separator + "splash_images" + File.separator;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns an empty model (adId 0, imgName null) when nothing qualifies. It does not record the
     * chosen ad itself, so the caller must call saveLastShowOpenAdId for the rotation below to
     * advance.
     */
    public OpenAdModel getOpeningPic() {
        Logger.info("AM_ADS", "OpeningAdvertising getOpeningPic");
        OpenAdModel openAdModel = new OpenAdModel();
        List<OpenAdModel> adModels = parseOpenAdListData(getOpenAdListData());
        if (adModels != null && !adModels.isEmpty()) {
            List<OpenAdModel> validModels = getValidOpenAdList(adModels);
            AdQsSelectHelper.sortAdDataList(validModels);
            List<OpenAdModel> sortedModels = AdPrioritySortHelper.Companion.sortDesc(validModels);
            //没有命中的广告则返回空model
            if (sortedModels == null || sortedModels.size() < 1) {
                // Same empty model as the fallback at the end, so callers see one shape for "no
                // ad".
                return openAdModel;
            } else if (sortedModels.size() == 1) {
                //只有一个命中直接显示这个广告
                return sortedModels.get(0);
            } else {
                //此步骤需要判断本次命中的广告id集合和上次缓存的广告id集合是不是一致
                //不一致就重新对sortedModels进行打散，利用稳定排序算法来达到打散效果
                if (sortedModels.size() >= 2 && needReSorted(sortedModels)) {
                    // breakArrayListOrder empties sortedModels when it has more than two items, so
                    // only list and sortList are valid after this. The new order is saved, and on
                    // the next call with the same ids the rotation branch is taken instead.
                    List<OpenAdModel> list = breakArrayListOrder(sortedModels);
                    List<OpenAdModel> sortList = AdPrioritySortHelper.Companion.sortDesc(list);
                    saveSortedAds(sortList);
                    return sortList.get(0);
                } else {
                    //如果相同按照上次排序集和ids的顺序显示
                    int lastShowAdId = getLastShowOpenAdId();
                    // Null when the preference is missing or unreadable; the method then falls
                    // through and returns the empty model.
                    List<Integer> savedIds = getSavedAdIds();
                    //按照本次排序集合进行显示的model
                    if (savedIds != null) {
                        // Stays -1 when the last shown id is not in the saved list, including the
                        // default -1 from getLastShowOpenAdId.
                        int lastShowAdIdIndex = -1;
                        for (int i = 0; i < savedIds.size(); i++) {
                            int sid = savedIds.get(i);
                            if (sid == lastShowAdId) {
                                lastShowAdIdIndex = i;
                                break;
                            }
                        }
                        int nextId = -1;
                        // Example: saved [3,5,7] with last shown 5 gives index 1 and nextId 7;
                        // with last shown 7 the index is 2, 2+1 exceeds 2, so it wraps to 3.
                        if (lastShowAdIdIndex != -1
                                && (lastShowAdIdIndex + 1) <= sortedModels.size() - 1) {
                            nextId = savedIds.get(lastShowAdIdIndex + 1);
                        } else {
                            nextId = savedIds.get(0);
                        }
                        // If nextId is not among the current ads, no model matches and the empty
                        // model is returned.
                        for (OpenAdModel model : sortedModels) {
                            if (model.adId == nextId) {
                                return model;
                            }
                        }
                    }
                }
            }
        }
        return openAdModel;
    }

    /**
     * 是否需要对命中的广告进行打散
     */
    private boolean needReSorted(List<OpenAdModel> sortedModels) {
        // Compares ids as sets in both directions, so order and duplicates are ignored: saved
        // [3,5] against current [5,3] needs no reshuffle, while [3,5] against [3,5,7] does. A
        // missing saved list always forces one.
        boolean need = false;
        if (sortedModels != null) {
            List<Integer> savedIds = getSavedAdIds();
            List<Integer> currentIds = createIdSets(sortedModels);
            if (savedIds == null || currentIds == null) {
                need = true;
            } else {
                if (!(currentIds.containsAll(savedIds))
                        || !(savedIds.containsAll(currentIds))) {
                    need = true;
                }
            }
        }
        return need;
    }

    /**
     * 获取存贮的模型ids集合
     */
    private List<Integer> getSavedAdIds() {
        // Stored as a JSON array string; an empty string, malformed JSON or a non-integer element
        // all yield null.
        String cacheStr = SpHelper.getString(mContext, "_sp_bannerad",
                "sp_openad_ad_id_list");
        if (!TextUtils.isEmpty(cacheStr)) {
            try {
                JSONArray array = new JSONArray(cacheStr);
                List<Integer> idList = new ArrayList<>();
                if (array != null) {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        idList.add(array.getInt(i));
                    }
                    return idList;
                }
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        return null;
    }

    /**
     * 生成当前命中的ids集合
     */
    private List<Integer> createIdSets(List<OpenAdModel> sortedModels) {
        // Keeps list order and duplicates, so the result doubles as the saved display order.
        if (sortedModels == null) {
            return null;
        } else {
            List<Integer> idList = new ArrayList<>();
            for (int i = 0; i < sortedModels.size(); i++) {
                idList.add(sortedModels.get(i).adId);
            }
            return idList;
        }
    }

    /**
     * 保存最新命中的model集合信息
     */
    private void saveSortedAds(List<OpenAdModel> sortedModels) {
        // Overwrites the stored order, e.g. models with ids 7, 3, 5 are saved as "[7,3,5]".
        if (sortedModels != null) {
            List<Integer> idList = createIdSets(sortedModels);
            if (idList != null) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < idList.size(); i++) {
                    jsonArray.put(idList.get(i));
                }
                String idStr = jsonArray.toString();
                SpHelper.putString(mContext, "_sp_bannerad",
                        "sp_openad_ad_id_list",
                        idStr);
            }
        }
    }

    /**
     * 打乱列表，让其无序
     * 采用稳定排序算法后会随机让其有序
     */
    private List<OpenAdModel> breakArrayListOrder(List<OpenAdModel> orderModels) {
        // Only lists of more than two items are shuffled; with one or two the input is returned as
        // is.
        if (orderModels != null && orderModels.size() > 2) {
            int n = orderModels.size();
            List<OpenAdModel> outList = new ArrayList<>();
            // The input list is consumed by remove(), and the time-based seed gives a different
            // order per call. n tracks the remaining size so nextInt(n) always picks a valid
            // index; with 3 items the draws use bounds 3, 2 and 1.
            long cur = System.currentTimeMillis();
            Random random = new Random(cur);
            while (!orderModels.isEmpty()) {
                int index = random.nextInt(n);
                outList.add(orderModels.get(index));
                orderModels.remove(index);
                n--;
            }
            return outList;
        }
        return orderModels;
    }

    /**
     * 读取上一次显示的开屏广告的id
     */
    private int getLastShowOpenAdId() {
        // The -1 default matches no saved id, so the first rotation starts at the first saved id.
        return SpHelper.getInt(mContext, "_sp_bannerad",
                "sp_openad_lastshow_id", -1);
    }

    /**
     * 保存本次显示的广告id显示
     */
    public void saveLastShowOpenAdId(int id) {
        // Called from outside this class after an ad is shown; getOpeningPic only reads this
        // value.
        SpHelper.putInt(mContext, "_sp_bannerad",
                "sp_openad_lastshow_id", id);
    }

    /**
     * Keeps an ad only when now lies between start and end inclusive and its image file exists in
     * the cache folder. Example: starttime "100" and endtime "200" accept times from 100000 to
     * 200000 ms.
     */
    private List<OpenAdModel> getValidOpenAdList(List<OpenAdModel> allOpenAdList) {
        //本地存储的符合时间戳的图片列表
        List<OpenAdModel> validAdList = new ArrayList<>();
        if (allOpenAdList != null) {
            Long curTimestamp = System.currentTimeMillis();
            for (OpenAdModel item : allOpenAdList) {
                //符合时间戳的广告
                if (!TextUtils.isEmpty(item.startTime) && !TextUtils.isEmpty(item.endTime)
                        && curTimestamp >= Long.valueOf(item.startTime) * MS_TO_S
                        && curTimestamp <= Long.valueOf(item.endTime) * MS_TO_S) {
                    //判断图片是否存在
                    if (item.imgName != null) {
                        //将图片显示后更新其文件修改时间，防止冷启动时图片被误删
                        File imgFile = new File(filePath + item.imgName);
                        if (imgFile.exists()) {
                            // Resetting the modified time keeps this file younger than the
                            // KEEP_IMG_PERIOD age checked by deleteInvalidPic.
                            imgFile.setLastModified(System.currentTimeMillis());
                            // Overwrites the model's own showAdTime, so the clamped value is what
                            // the caller receives.
                            item.showAdTime = getAdShowTime(item.showAdTime);
                            validAdList.add(item);
                        }
                    }
                }
            }
        }
        return validAdList;
    }

    /**
     * 开屏广告显示时间
     */
    private int getAdShowTime(int showTime) {
        //默认为服务器数据，比3短按3秒显示，比8长按8秒显示
        int time = showTime;
        // -1 passes through unchanged. Examples: 2 becomes 3, 10 becomes 8, 5 stays 5; a missing
        // showtime parses as 0 through optInt and so becomes 3.
        if (showTime != -1) {
            //小于最小显示时间按最小时间显示
            if (showTime < MIN_TIME) {
                time = MIN_TIME;
            }
            if (showTime > MAX_TIME) {
                //大于最大显示时间按最大时间显示
                time = MAX_TIME;
            }
        }
        return time;
    }

    /**
     * 读取缓存的广告数据
     */
    private JSONObject getOpenAdListData() {
        // The ads come from the shared cache, so both getOpeningPic and requestAdListPic see
        // whatever was last stored there.
        return HxAdManager.getJsonAdsCache(mContext);
    }

    /**
     * 解析接口数据
     */
    private List<OpenAdModel> parseOpenAdListData(JSONObject adLov) {
        // Never returns null. An entry whose key is not an integer, or whose value is not a JSON
        // object, throws inside the try and is skipped, while missing fields become empty strings
        // or 0.
        List<OpenAdModel> list = new ArrayList<>();
        JSONObject data = AdsJsonParser.parseAdsDataByType(adLov, "kaiping");
        if (data != null) {
            Iterator dataKeys = data.keys();
            while (dataKeys.hasNext()) {
                OpenAdModel model = new OpenAdModel();
                String key = (String) dataKeys.next();
                try {
                    int keyInt = Integer.valueOf(key);
                    JSONObject sData = (JSONObject) data.get(key);
                    model.adId = keyInt;
                    int playType = sData.optInt(PLAY_TYPE, AD_PLAY_TYPE_NORMAL);
                    model.endTime = sData.optString(END_TIEM);
                    model.packageName = sData.optString(PACKAGENAME);
                    model.isSupportScheme = sData.optString(IS_SUPPORT_SCHEME);
                    model.scheme = sData.optString(SCHEME);
                    //图片类型播放
                    model.imgurl = sData.optString(IMG_URL);
                    model.showAdTime = sData.optInt(SHOW_AD_TIME);
                    model.startTime = sData.optString(START_TIME);
                    model.jumpUrl = sData.optString(JUMP_URL);
                    model.title = sData.optString(TITLE);
                    // A missing imgurl gives "", which splits into one empty segment, so imgName
                    // becomes null and the ad is later skipped.
                    model.imgName = analysisUrl(model.imgurl);
                    model.md5 = sData.optString(IMG_MD5);
                    model.startVersion = sData.optString(START_VERSION);
                    model.qsId = sData.optString("qsid");
                    model.flag = sData.optInt("flag");
                    model.priority = sData.optInt("priority");
                    //读取源列表
                    readSourceArray(model, sData, playType, keyInt);
                    list.add(model);
                } catch (JSONException e) {
                    Logger.printStackTrace(e);
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }
        return list;
    }

    /**
     * 解析接口数据source字段
     */
    private void readSourceArray(OpenAdModel model, JSONObject sData, int playType, int keyInt) {
        // Only play type 1 with more than one source is treated as ordered; otherwise the model
        // keeps type 0 and its top-level image.
        if (playType == AD_PLAY_TYPE_ORDER) {
            Logger.info(TAG, "Open_Ad getSources: adId=" + keyInt);
            List<OpenAdSrc> listSource = getSources(sData);
            if (listSource.size() > 1) {
                model.type = playType;
                model.srcs = listSource;
                //读取sp文件取index
                int index = SpHelper.getIntWithoutContext("sp_name_ads_index", "sp_key_kaiping_order_" + keyInt, -1) + 1;
                int max = listSource.size() - 1;
                index = index < max ? index : max;
                Logger.info(TAG, "Open_Ad getSources: selected=" + index);
                model.selectedIndex = index;
                OpenAdSrc source = listSource.get(index);
                if (source != null) {
                    model.imgurl = source.imgUrl;
                    model.jumpUrl = source.jumpUrl;
                    model.imgName = source.imgName;
                    model.md5 = source.md5;
                    model.pid = source.pid;
                }
            }
        }
    }

    /**
     * 获取source
     */
    private List<OpenAdSrc> getSources(JSONObject data) {
        // Returns an empty list unless the array has more than one entry; entries that are not
        // objects are skipped, so the list can be shorter than the array.
        JSONArray array = data.optJSONArray(SOURCE_ARRAY);
        List<OpenAdSrc> list = new ArrayList<>();
        if (array != null) {
            int sourceSize = array.length();
            Logger.info(TAG, "Open_Ad getSources: sourceSize=" + sourceSize);
            if (sourceSize > 1) {
                for (int i = 0; i < sourceSize; i++) {
                    OpenAdSrc imageObj = new OpenAdSrc();
                    JSONObject objSource = array.optJSONObject(i);
                    if (objSource != null) {
                        //图片类型播放
                        imageObj.imgUrl = objSource.optString(IMG_URL);
                        imageObj.jumpUrl = objSource.optString(JUMP_URL);
                        imageObj.imgName = analysisUrl(imageObj.imgUrl);
                        imageObj.md5 = objSource.optString(IMG_MD5);
                        imageObj.pid = objSource.optString(PID);
                        list.add(imageObj);
                    }
                }
            }
        }
        Logger.info(TAG, "Open_Ad getSources: listSize=" + list.size());
        return list;
    }

    /**
     * 获取图片名称
     */
    private String analysisUrl(String url) {
        String temp = null;
        String[] strarray = url.split("/");
        for (int i = strarray.length - 1; i >= 0; i--) {
            if (!"".equals(strarray[i])) {
                temp = strarray[i];
                break;
            }
        }
        return temp;
    }

    /**
     * 请求广告图片
     */
    public void requestAdListPic() {
        // Uses the parsed list without the time filter, so images for ads not yet live are fetched
        // too. When nothing is missing, listeners are told at once with REQUEST_ERROR, which skips
        // the old-image cleanup.
        Logger.info("AM_ADS", "OpeningAdvertising request adList pic");
        List<OpenAdModel> list = parseOpenAdListData(getOpenAdListData());
        List<OpenAdSrc> lPics = getRequestAdModels(list);
        if (!lPics.isEmpty()) {
            buildEQSiteInfoBean(lPics);
        } else {
            //通知数据加载
            notifyAdPicLoadFinish(REQUEST_ERROR);
        }
    }

    /**
     * 删除失效的广告图片
     */
    private void deleteInvalidPic(File path, long maxLiveTime) {
        // Deletes entries whose last modified time is older than maxLiveTime. The cleanup time is
        // stored only when the folder exists, so notifyAdPicLoadFinish throttles on it.
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    long lastModifiedTime = file.lastModified();
                    long curTime = System.currentTimeMillis();
                    if ((curTime - lastModifiedTime) > maxLiveTime) {
                        file.delete();
                    }
                }
            }
            //store the last delete time
            SpHelper.putLong(mContext, "_sp_openingad_data",
                    "sp_delete_ad_img_time", System.currentTimeMillis());
        }
    }

    /**
     * 组装Bean进行下载图片
     */
    private void buildEQSiteInfoBean(List<OpenAdSrc> lPics) {
        // Resets the counter before starting the batch; each downloadFiles call adds one.
        Logger.info("AM_ADS", "OpeningAdvertising start to load adPic");
        mDownCount = 0;
        for (OpenAdSrc item : lPics) {
            downloadFiles(item.imgUrl, item.md5, item.imgName);
        }
    }

    /**
     * 下载图片
     */
    private void downloadFiles(final String downloadUrl, final String md5,
            final String imageName) {
        // The counter is raised before download() so the listener's decrement for this file is
        // balanced.
        EQSiteInfoBean bean = new EQSiteInfoBean();
        bean.setFileDir(filePath);
        bean.setDownloadUrl(downloadUrl);
        bean.setMd5(md5);
        bean.setFileName(imageName);
        mDownCount++;
        if (notifyDownloadListener == null) {
            notifyDownloadListener = new MyOnNotifyDownloadListener();
        }
        Logger.info(TAG, "Open_Ad download: url=" + bean.getDownloadUrl());
        DownloadManager.getInstance().download(bean, notifyDownloadListener);
    }

    /**
     * 获取需要请求的图片
     */
    private List<OpenAdSrc> getRequestAdModels(List<OpenAdModel> models) {
        // For an ordered ad with sources, every missing source image is queued and the top-level
        // image is skipped by the continue. Otherwise the top-level image is queued when its file
        // is absent, and entries with an empty imgName are never queued.
        List<OpenAdSrc> imgs = new ArrayList<>();
        if (models != null && !models.isEmpty()) {
            for (OpenAdModel item : models) {
                if (item != null) {
                    if (item.type == AD_PLAY_TYPE_ORDER) {
                        List<OpenAdSrc> lists = item.srcs;
                        if (lists != null && !lists.isEmpty()) {
                            for (OpenAdSrc simg : lists) {
                                if (simg != null) {
                                    if (!TextUtils.isEmpty(simg.imgName)) {
                                        if (!(new File(filePath, simg.imgName)).exists()) {
                                            imgs.add(simg);
                                        }
                                    }
                                }
                            }
                            continue;
                        }
                    }
                    if (!TextUtils.isEmpty(item.imgName)) {
                        if (!(new File(filePath, item.imgName)).exists()) {
                            OpenAdSrc imgSrc = new OpenAdSrc();
                            imgSrc.imgUrl = item.imgurl;
                            imgSrc.imgName = item.imgName;
                            imgSrc.md5 = item.md5;
                            imgSrc.jumpUrl = item.jumpUrl;
                            imgs.add(imgSrc);
                        }
                    }
                }
            }
        }
        return imgs;
    }

    /**
     * 添加广告图片回调事件
     */
    public void addListener(AdLoadFinishLister lister) {
        // Null is ignored; the same listener added twice is notified twice.
        if (lister != null) {
            adLoadFinishLister.add(lister);
        }
    }

    /**
     * An existing file is not overwritten, only its modified time is refreshed so cleanup keeps
     * it.
     */
    public void saveLastFrame(Bitmap bitmap, String imgName) {
        //截图存起来
        File viewImage = new File(filePath, imgName);
        if (viewImage.exists()) {
            //重新设置文件的最后修改时间
            viewImage.setLastModified(System.currentTimeMillis());
        } else {
            BitmapUtils.saveToFile(bitmap, viewImage);
        }
    }

    /**
     * 清除监听广告事件
     */
    public void clearListener() {
        // Removes every listener at once, so later loads notify no one until addListener is called
        // again.
        Logger.info("AM_ADS", "OpeningAdvertising clearListener");
        if (adLoadFinishLister != null) {
            adLoadFinishLister.clear();
        }
    }

    /**
     * 广告图片加载结束
     */
    private void notifyAdPicLoadFinish(int code) {
        // On success, old images are purged at most once per 86400000 ms (24 hours), based on the
        // stored last cleanup time.
        if (code == REQUEST_SUCCESS) {
            //Delete invalid OldAdPic
            long t = SpHelper.getLong(mContext, "_sp_openingad_data",
                    "sp_delete_ad_img_time");
            long curTime = System.currentTimeMillis();
            // at most once a day
            if ((curTime - t) > 86400000L) {
                deleteInvalidPic(new File(filePath), HxAdManager.KEEP_IMG_PERIOD);
            }
        }
        /***
         * 通知广告图片加载完成
         */
        if (!adLoadFinishLister.isEmpty()) {
            for (AdLoadFinishLister lister : adLoadFinishLister) {
                lister.loadFinish();
            }
        }
    }

    /**
     * Holds one parsed ad. The empty model returned by getOpeningPic has imgName null. type is 0
     * or 1, and srcs and selectedIndex are set only for ordered ads with more than one source.
     */
    public static class OpenAdModel extends BaseAdItemForQs {

        public int adId;

        //为空不显示
        public String imgName;

        public String imgurl;

        /**
         * Never assigned in this file, so it stays null unless a caller sets it.
         */
        public Bitmap showAdPic;

        /**
         * -1 means no display time was set; getAdShowTime leaves it unchanged.
         */
        public int showAdTime = -1;

        public String statisticUrl;

        public String startTime;

        public String endTime;

        public String jumpUrl;

        public String title;

        public String md5;

        public String startVersion;

        public String isSupportScheme;

        public String packageName;

        public String scheme;

        public int type = AD_PLAY_TYPE_NORMAL;

        public int selectedIndex = 0;

        public List<OpenAdSrc> srcs;

        /**
         * Filled only from the selected source of an ordered ad and otherwise stays null.
         */
        public String pid;

        @Override
        public String toString() {
            return "OpenAdModel{"
                    + "adId=" + adId
                    + ", imgName='" + imgName + '\''
                    + ", imgurl='" + imgurl + '\''
                    + ", showAdPic=" + showAdPic
                    + ", showAdTime=" + showAdTime
                    + ", statisticUrl='" + statisticUrl + '\''
                    + ", startTime='" + startTime + '\''
                    + ", endTime='" + endTime + '\''
                    + ", jumpUrl='" + jumpUrl + '\''
                    + ", title='" + title + '\''
                    + ", md5='" + md5 + '\''
                    + ", startVersion='" + startVersion + '\''
                    + ", isSupportScheme='" + isSupportScheme + '\''
                    + ", packageName='" + packageName + '\''
                    + ", scheme='" + scheme + '\''
                    + ", type=" + type
                    + "', selectedIndex=" + selectedIndex
                    + '\'' + '}';
        }
    }

    /**
     * 广告加载完成
     */
    public interface AdLoadFinishLister {

        /**
         * 广告加载完成
         */
        void loadFinish();

    }

    /**
     * Errors and finishes both count as completion, so listeners receive REQUEST_SUCCESS even when
     * every download in the batch failed.
     */
    public class MyOnNotifyDownloadListener implements DownloadListener {

        @Override
        public void onNotifyfinish(EQSiteInfoBean bean) {
            // Uses <= so the batch ends once no counted download is left, even if the counter was
            // never raised.
            mDownCount--;
            if (mDownCount <= 0) {
                notifyAdPicLoadFinish(REQUEST_SUCCESS);
            }
        }

        @Override
        public void onNotifyProgress(String fileId, boolean dirstop, long donesize,
                long totalSize) {
        }

        @Override
        public void onNotifyStoped(boolean dirstop) {
        }

        @Override
        public void onNotifyDownLoadError(int errorCode, EQSiteInfoBean errSite) {
            mDownCount--;
            if (mDownCount <= 0) {
                notifyAdPicLoadFinish(REQUEST_SUCCESS);
            }
        }

    }
}
