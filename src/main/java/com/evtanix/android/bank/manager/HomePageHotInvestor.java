/*
 * Keeps the home page's hot-investor block in memory: a jump link, a list of hot items, three
 * groups of recommended funds and up to two themes. The block is loaded either from a cached JSON
 * copy or from the server. readLocalConfig reads the cache file under the app cache directory and
 * parses it with parseCommon. readWebConfig sends a request whose callback compares the server's
 * updatetime with the cached one; only when they differ does it parse, rewrite the cache, swap the
 * in-memory item and tell the listener. The item is shared through the synchronized getter and
 * setter, and the listener should be set before readWebConfig is called.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.util.Log;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.fundtrade.obj.HomeRecommendFundItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileIo;
import unnamed.RequestCallback;
import unnamed.StringUtils;

public class HomePageHotInvestor {
    private static final String TAG = "HomePageHotInvestor";

    /**在网络上 和本地的名称和相对路径*/
    private static final String HOMEPAGE_HOT_INVESTOR_URL = "/interface/rs/customhome/hotinvestor";
    /**
     * readLocal, readLastUpdateTimeFromLocal and saveNewConfig all build the same cache path from
     * these two names, so the file read at start-up is the one written after a web update.
     */
    private static final String HOMEPAGE = "homepage";
    private static final String HOMEPAGE_HOT_INVESTOR = "homepage_hot_investor";

    /**热销基金的接口名字。 目前是3个。*/
    private static final String HOTSALE = "hotsale";
    /**
     * The three hot-sale keys are read in this order, and their lists land in recommendFundtems at
     * indexes 0, 1 and 2.
     */
    private static final String HOTSALE1 = "hotsale1";
    private static final String HOTSALE2 = "hotsale2";

    /**
     * Null until a local or web load parses successfully; the loading paths only replace it with a
     * non-null item and never clear it.
     */
    private RecommendInvestorItem mHomeHotInvestorItem = null;
    /**
     * When null, web results are still stored in memory and in the cache, but nobody is told.
     */
    private HomeHotInvestorListener mListener = null;

    /**
     * Runs on the calling thread and returns quietly when there is no cache or it is not valid
     * JSON, leaving the current item unchanged.
     */
    public void readLocalConfig(Context context) {
        if(context == null) {
            Log.e(TAG, "HomePageHotInvestor readLocalConfig context is null");
            return ;
        }

        boolean isSuccess = readLocal(context);
        Log.d(TAG, "HomePageHotInvestor init isSuccess = " + isSuccess);
    }

    /**
     * Only starts the request; the outcome arrives later through the listener, if one is set.
     */
    public void readWebConfig(Context context) {
        if(context == null) {
            Log.e(TAG, "HomePageHotInvestor readWebConfig context is null");
            return ;
        }

        readWeb(context);
    }

    /**
     * Returns true only when the file has content and parses. parseLocal returns null only for
     * text that is not valid JSON, because parseCommon builds an item for any object.
     */
    private boolean readLocal(Context context) {
        boolean isSuccess = false;

        /**本地文件的配置*/
        File dir  =new File(context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE
                + File.separator + HOMEPAGE_HOT_INVESTOR);
        String config = FileIo.read(dir);
        if(null == config || ("").equals(config)) {
            Log.d(TAG, "readLocal config is null");
        }else {
            RecommendInvestorItem homeHotInvestorItem = parseLocal(context, config);
            if(null == homeHotInvestorItem) {
                Log.d(TAG, "readLocal parseLocal failed");
            }else {
                setHomeHotInvestorItem(homeHotInvestorItem);
                isSuccess = true;
            }
        }

        return isSuccess;
    }

    private void readWeb(final Context context) {
        String url = StringUtils.buildRequestUrl(context, StringUtils.normalize(HOMEPAGE_HOT_INVESTOR_URL));

        RequestCallback callback = new RequestCallback() {

            @Override
            public void showWatingDialog() {

            }

            @Override
            public void receive(String s, Object obj) {
                // Only a byte-array payload is handled; any other object, and an empty body, end
                // the callback with no listener call.
                if(obj instanceof byte[]) {
                    byte[] resultData = (byte[]) obj;
                    // Decodes with the platform default charset.
                    String serverString = new String(resultData);
                    if(null == serverString || ("").equals(serverString)) {
                        return ;
                    }

                    parserServer(context, serverString);
                }
            }

            @Override
            public void notifyRequestSuccess(String s) {

            }

            @Override
            public void notifyRequestTimeout(String s) {
                // A timeout and a request failure are reported the same way, through readWebFail.
                if(mListener != null) {
                    mListener.readWebFail();
                }
            }

            @Override
            public void notifyRequestFail(String s) {
                if(mListener != null) {
                    mListener.readWebFail();
                }
            }

        };

        MiddleProxy.request(callback, url);
    }

    /**
     * Parses the JSON, compares updatetime, then parses the block, persists it, swaps it in and
     * notifies. When the times match or updatetime is missing, nothing happens and the listener is
     * not called at all; invalid JSON reports readWebFail.
     */
    private void parserServer(Context context, String serverString) {
        try {
            JSONObject jsonObject = new JSONObject(serverString);

            // This must run before saveNewConfig, which overwrites the file this time is read
            // from.
            String oldserverTime = readLastUpdateTimeFromLocal(context);
            boolean isNeedToUpdate = isNeedToUpdate(jsonObject , oldserverTime);
            if(isNeedToUpdate) {
                // The raw server text, not the parsed item, is what gets cached, so readLocal and
                // readLastUpdateTimeFromLocal later see the same JSON, including updatetime.
                RecommendInvestorItem homeHotInvestorItem = parseCommon(jsonObject);
                if(null == homeHotInvestorItem) {
                    if(mListener != null) {
                        mListener.readWebSuccess(null);
                    }

                    Log.d(TAG, "parseServer parseCommon is null");
                    return ;
                }else {
                    //保存接口配置
                    saveNewConfig(context, serverString);

                    //更换内存中的记录
                    setHomeHotInvestorItem(homeHotInvestorItem);

                    //通知订阅者
                    if(mListener != null) {
                        mListener.readWebSuccess(homeHotInvestorItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(mListener != null) {
                mListener.readWebFail();
            }
        }
    }

    private RecommendInvestorItem parseLocal(Context context, String config) {
        RecommendInvestorItem homeHotInvestorItem = null;
        try {
            JSONObject jsonObject  = new JSONObject(config);
            homeHotInvestorItem = parseCommon(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return homeHotInvestorItem;
    }

    /**
     * Public and usable on any JSON object; returns null only for a null argument. Missing string
     * keys give empty strings from optString, while a missing hotinvestor, items or theme object
     * leaves the matching fields null.
     */
    public RecommendInvestorItem parseCommon(JSONObject jsonObject) {
        if(null == jsonObject) {
            return null;
        }

        RecommendInvestorItem homeHotInvestorItem = new RecommendInvestorItem();
        /**1, 点击跳转到达的地址*/
        homeHotInvestorItem.jumpurl = jsonObject.optString("jumpurl");

        /**2, 热点投顾*/
        JSONObject hotInVestor = jsonObject.optJSONObject("hotinvestor");
        if(null != hotInVestor) {
            homeHotInvestorItem.imgurl = hotInVestor.optString("imgurl");
            JSONArray array = hotInVestor.optJSONArray("items");
            if(null != array) {
                List<HomeHotItem> hotItems = new ArrayList<HomeHotItem>();
                for(int i = 0; i < array.length();i++) {
                    JSONObject json = array.optJSONObject(i);
                    // Elements that are not objects are skipped, so an items array of [object, 5,
                    // object] yields two HomeHotItems.
                    if(null != json) {
                        HomeHotItem hotItem = new HomeHotItem();
                        hotItem.content = json.optString("content");
                        hotItem.jumpurl = json.optString("jumpurl");
                        hotItem.statid = json.optString("statid");
                        hotItem.discrib = json.optString("discrib");
                        hotItems.add(hotItem);
                    }
                }
                homeHotInvestorItem.hotItems = hotItems;
            }
        }

        /**3, 热销基金*/
        JSONArray hotSaleArray = jsonObject.optJSONArray(HOTSALE);
        JSONArray hotSaleArray1 = jsonObject.optJSONArray(HOTSALE1);
        JSONArray hotSaleArray2 = jsonObject.optJSONArray(HOTSALE2);
        // Always holds three entries, one per hot-sale key, even when a key is absent; what an
        // absent key yields is up to parseHomeRecommendFundItems.
        List<ArrayList<HomeRecommendFundItem>> groupItems = new ArrayList<ArrayList<HomeRecommendFundItem>>();
        ArrayList<HomeRecommendFundItem> hotSaleItems = HomeRecommendFundItem.parseHomeRecommendFundItems(hotSaleArray);
        ArrayList<HomeRecommendFundItem> hotSaleItems1 = HomeRecommendFundItem.parseHomeRecommendFundItems(hotSaleArray1);
        ArrayList<HomeRecommendFundItem> hotSaleItems2 = HomeRecommendFundItem.parseHomeRecommendFundItems(hotSaleArray2);
        groupItems.add(hotSaleItems);
        groupItems.add(hotSaleItems1);
        groupItems.add(hotSaleItems2);
        homeHotInvestorItem.recommendFundtems = groupItems;

        /**4, 精选主题*/
        JSONObject highTheme = jsonObject.optJSONObject("theme");
        // Without a theme object, highThemeItems stays null rather than empty.
        if(null != highTheme) {
            List<HighThemeItem> highThemeItems = new ArrayList<HighThemeItem>();

            //4.1 第一个主题
            JSONObject oneHighTheme = highTheme.optJSONObject("one");
            if(null != oneHighTheme) {
                HighThemeItem oneThemeItem = new HighThemeItem();
                oneThemeItem.big = oneHighTheme.optString("big");
                oneThemeItem.small = oneHighTheme.optString("small");
                oneThemeItem.jump = oneHighTheme.optString("jump");

                // A theme is kept only when big and small are both non-empty; jump may be empty.
                // highThemeItems therefore holds 0, 1 or 2 entries, with one before two.
                if(oneThemeItem.isBeanValid()) {
                    highThemeItems.add(oneThemeItem);
                }
            }

            //4.2 第二个主题
            JSONObject twoHighTheme = highTheme.optJSONObject("two");
            if(null != twoHighTheme) {
                HighThemeItem twoThemeItem = new HighThemeItem();
                twoThemeItem.big = twoHighTheme.optString("big");
                twoThemeItem.small = twoHighTheme.optString("small");
                twoThemeItem.jump = twoHighTheme.optString("jump");
                if(twoThemeItem.isBeanValid()) {
                    highThemeItems.add(twoThemeItem);
                }
            }

            homeHotInvestorItem.highThemeItems = highThemeItems;
            // The theme's name and jump are read even when both theme entries were dropped.
            homeHotInvestorItem.highThemeName = highTheme.optString("name");
            homeHotInvestorItem.highThemeJump = highTheme.optString("jump");
        }

        return homeHotInvestorItem;
    }

    /**服务器返回的更新时间不为空且与本地记录不同时才需要更新*/
    private boolean isNeedToUpdate(JSONObject jsonObject, String oldserverTime) {
        // Example: with a cached time of A, a server time of B returns true and A returns false.
        // With no cache the old time is empty, so any non-empty server time returns true, and a
        // missing server time always returns false.
        String serverTime = jsonObject.optString("updatetime");
        if(null == serverTime || ("").equals(serverTime)) {
            return false;
        }else if (!serverTime.equals(oldserverTime)){
            return true;
        }
        return false;
    }

    /**在本地读取上次的更新时间*/
    private String readLastUpdateTimeFromLocal(Context context){
        // Stays empty when there is no cache, the file is empty, the JSON is invalid or the key is
        // missing.
        String serverTime = "";

        /**本地文件的配置*/
        File dir  =new File(context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE
                + File.separator + HOMEPAGE_HOT_INVESTOR);
        String config = FileIo.read(dir);
        if(null == config || ("").equals(config)) {
            Log.d(TAG, "readLocal config is null");
        }else {
            try {
                JSONObject jsonObject = new JSONObject(config);
                serverTime = jsonObject.optString("updatetime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return serverTime;
    }

    /**保存服务器返回的数据到本地，主要用于更新时*/
    private void saveNewConfig(Context context, String serverString) {
        File dir  =new File(context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE
                + File.separator + HOMEPAGE_HOT_INVESTOR);
        FileIo.write(dir, serverString);
    }

    /**建议只通过getter setter去读取数据。*/
    public synchronized RecommendInvestorItem getHomeHotInvestorItem() {
        // Synchronized on this instance so reads and swaps from different threads see the latest
        // reference. The item itself is shared, not copied, so callers should not change its
        // fields.
        return mHomeHotInvestorItem;
    }

    public synchronized void setHomeHotInvestorItem(RecommendInvestorItem hotInvestorItem) {
        mHomeHotInvestorItem = hotInvestorItem;
    }


    /**存储中的Bean类 */
    public class RecommendInvestorItem {
        public String jumpurl;
        public String imgurl;
        public List<HomeHotItem> hotItems;

        /**
         * One list per hot-sale key, in the order hotsale, hotsale1, hotsale2.
         */
        public List<ArrayList<HomeRecommendFundItem>> recommendFundtems;
        public List<HighThemeItem> highThemeItems;
        public String highThemeName;
        public String highThemeJump;

        @Override
        public String toString() {
            // Leaves out highThemeName and highThemeJump.
            return "HomeHotInvestorItem [jumpurl=" + jumpurl + ", imgurl=" + imgurl + ", hotItems=" + hotItems
                    + ", hotSaleItems=" + recommendFundtems + ", highThemeItems=" + highThemeItems + "]";
        }

    }

    /**
     * One element of hotinvestor.items; each field is copied from the same-named key and is empty
     * when that key is missing.
     */
    public class HomeHotItem {
        public String content;
        public String jumpurl;
        public String statid;
        public String discrib;

        @Override
        public String toString() {
            return "HomeHotItem [content=" + content + ", jumpurl=" + jumpurl + ", statid=" + statid + ", discrib="
                    + discrib + "]";
        }

    }

    /**
     * Built from theme.one or theme.two and kept only when isBeanValid passes.
     */
    public class HighThemeItem {
        public String big;
        public String small;
        public String jump;

        @Override
        public String toString() {
            return "HighThemeItem [big=" + big + ", small=" + small + ", jump=" + jump + "]";
        }

        public boolean isBeanValid(){
            if(StringUtils.isEmpty(big) || StringUtils.isEmpty(small)){
                return false;
            }

            return true;
        }

    }

    /**用于提示读取网络的结果*/
    public interface HomeHotInvestorListener {
        /**
         * readWebSuccess receives the newly stored item; readWebFail covers timeouts, request
         * failures and invalid JSON.
         */
        public void readWebSuccess(RecommendInvestorItem item);
        public void readWebFail();
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setHomeHotInvestorListener(HomeHotInvestorListener listener) {
        mListener = listener;
    }

}
