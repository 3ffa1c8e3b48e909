/*
 * Fetches and caches a list of fund-community entries, each with a name, icon, link, member count
 * and (time, content) notices. readLocalConfig parses the cached JSON array from the app cache
 * directory into mList. readWebConfig stores the listener and sends a request, and the callback
 * parses the body with parseCommon. On success it writes the raw body to the same cache file and
 * passes the list to the listener; timeouts, failures and invalid JSON call readWebFail instead. A
 * web result does not update mList; only the next readLocalConfig picks it up.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.util.Log;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileIo;
import unnamed.RequestCallback;
import unnamed.UrlUtils;

/**
 * 从服务器上获取基金爱好者社区的内容
 */
public class HomePageFundCommunity {

    private static final String TAG = "HomePageFundCommunity";
    // 基金社区列表页路径
    public static final String FUND_COMMUNITY_SNS_LIST_URL = "/public/sns/list.html";
    // 基金社区数据获取路径
    private static final String HOMEPAGE_FUND_COMMUNITY_URL = "/public/sns/newdata.json";

    // 文件夹
    private static final String HOMEPAGE = "homepage";
    // 文件名称
    private static final String HOMEPAGE_FUND_COMMUNITY = "homepage_fund_community";

    // 基金社区信息的链表
    private List<HomePageFundCommunityItem> mList = null;

    // 回调监听器
    private HomePageFundCommunityListener mLister = null;

    /**
     * 初始化本地配置
     *
     * @param context context
     */
    public void readLocalConfig(Context context) {
        // A null context leaves mList untouched.
        if (context == null) {
            Log.e(TAG, "HomePageFundCommunity readLocalConfig context is null");
            return;
        }
        // No default list is set on failure, so mList keeps its previous value.
        boolean isSuccess = readLocal(context);
        Log.d(TAG, "HomePageFundCommunity init isSuccess = " + isSuccess);
    }

    /**
     * 获取服务端的数据
     *
     * @param context
     */
    public void readWebConfig(Context context, HomePageFundCommunityListener listener) {
        if (context == null) {
            Log.e(TAG, "HomePageFundCommunity readWebConfig context is null");
            return;
        }
        // The listener field is replaced on every call, and the callbacks read the field when they
        // fire, so replies to an earlier request go to the newest listener.
        mLister = listener;
        readWeb(context);
    }

    /**
     * 从服务器获取基金爱好者社区数据
     *
     * @param context
     */
    private void readWeb(final Context context) {
        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public void showWatingDialog() {
            }

            @Override
            public void receive(String tag, Object object) {
                // Payloads that are not byte[] are ignored without any listener call.
                if (object instanceof byte[]) {
                    byte[] binary = (byte[]) object;
                    // The body is decoded with the platform default charset.
                    String config = new String(binary);
                    // An empty body triggers neither readWebSuccess nor readWebFail.
                    if (config != null && !"".equals(config)) {
                        parserServer(context, config);
                    }
                }
            }

            @Override
            public void notifyRequestTimeout(String tag) {
                if (null != mLister) {
                    mLister.readWebFail();
                }
            }

            @Override
            public void notifyRequestSuccess(String tag) {

            }

            @Override
            public void notifyRequestFail(String tag) {
                if (null != mLister) {
                    mLister.readWebFail();
                }
            }
        };

        // Unlike a full GET URL, only buildServerUrl is applied to the path.
        MiddleProxy.request(requestCallback, UrlUtils.buildServerUrl(HOMEPAGE_FUND_COMMUNITY_URL));
    }

    /**
     * 从本地读取缓存数据
     *
     * @param context
     * @return
     */
    private boolean readLocal(Context context) {
        boolean isSuccess = false;
        String fileName = context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE + File.separator
                + HOMEPAGE_FUND_COMMUNITY;
        String config = FileIo.readFile(new File(fileName));
        // Because parseConfigString turns an empty list into null, a cached "[]" counts as no
        // cache.
        if (config != null && !"".equals(config)) {// 如果文件存在
            List<HomePageFundCommunityItem> p = parseConfigString(config);
            if (p != null) {
                setFundCommunityList(p);
                isSuccess = true;
            } else {
                Log.d(TAG, "readLocal parseConfig failed");
            }
        } else {
            Log.d(TAG, "readLocal config is null");
        }
        return isSuccess;
    }

    /**
     * 解析缓存的配置字符串，没有数据时返回null
     *
     * @param config
     * @return
     */
    private List<HomePageFundCommunityItem> parseConfigString(String config) {
        List<HomePageFundCommunityItem> list = null;
        try {
            JSONArray array = new JSONArray(config);
            list = parseCommon(array);
            // For example, "[]" parses to an empty list, which becomes null here.
            if (list != null && list.size() > 0) {
                return list;
            } else {
                list = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析从服务器获得的数据
     *
     * @param context
     * @param config
     */
    private void parserServer(Context context, String config) {
        try {
            JSONArray array = new JSONArray(config);

            // An empty array still yields an empty list, which is saved and passed to the
            // listener; emptiness is not treated as a failure on this path.
            List<HomePageFundCommunityItem> list = parseCommon(array);
            if (list != null) {
                // The raw response string is written synchronously on the callback's thread, in
                // the same form that parseConfigString reads back.
                saveNewConfig(context, config);//持久化存储
                if (null != mLister) {
                    mLister.readWebSuccess(list);
                }
            } else {
                if (null != mLister) {
                    mLister.readWebSuccess(null);
                }
                Log.d(TAG, "parseServer parseCommon is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != mLister) {
                mLister.readWebFail();
            }
        }
    }

    /**
     * 存储获得的配置信息
     *
     * @param context
     * @param config
     */
    private void saveNewConfig(Context context, String config) {
        // The path is getCacheDir()/homepage/homepage_fund_community, and readLocal reads from the
        // same path.
        String fileName = context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE + File.separator
                + HOMEPAGE_FUND_COMMUNITY;
        FileIo.writeFile(new File(fileName), config);
    }

    /**
     * 解析通用的json数据
     *
     * @param array
     * @return
     */
    public List<HomePageFundCommunityItem> parseCommon(JSONArray array) {
        List<HomePageFundCommunityItem> list = null;

        if (null == array) {
            return list;
        } else {
            list = new ArrayList<HomePageFundCommunity.HomePageFundCommunityItem>();
        }

        // Each element needs an "info" object and a "list" array; if any get call throws, only
        // that element is dropped, because the catch is inside the loop. For example, with three
        // elements where the second has no "list", two items are returned.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject json = array.getJSONObject(i);
                HomePageFundCommunityItem item = new HomePageFundCommunityItem();
                JSONObject objInfo = json.getJSONObject("info");
                item.name = objInfo.optString("nickname");// 基金社区昵称
                item.iconUrl = objInfo.optString("logo");//基金社区图标
                item.url = objInfo.optString("url");// 社区的链接
                item.member = objInfo.optString("member");// 社区成员数量
                JSONArray urlList = json.getJSONArray("list");
                // 通知
                item.listInfo = new ArrayList<String[]>();
                if (null != urlList && urlList.length() > 0) {
                    // A "list" entry that is not an object makes getJSONObject throw, which drops
                    // the whole item.
                    for (int j = 0; j < urlList.length(); j++) {
                        JSONObject objList = urlList.getJSONObject(j);
                        if (null != objList) {
                            String[] info = new String[2];
                            info[0] = objList.optString("time");//活动时间
                            info[1] = objList.optString("content");//通知内容
                            item.listInfo.add(info);
                        }
                    }
                }
                list.add(item);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 获取基金爱好者社区列表信息
     *
     * @return 基金爱好者社区列表信息
     */
    public synchronized List<HomePageFundCommunityItem> getFundCommunityList() {
        return mList;
    }

    /**
     * 设置基金爱好者社区列表信息集合
     *
     * @param list 基金爱好者社区列表信息集合
     */
    public synchronized void setFundCommunityList(List<HomePageFundCommunityItem> list) {
        mList = list;
    }

    /**
     * 基金社区信息
     */
    public class HomePageFundCommunityItem {
        public String name;// 名称
        public String iconUrl;// 图标地址
        public String url;// 链接地址
        public String member;// 成员数量
        public ArrayList<String[]> listInfo;// 两组信息,String[0]:活动发生时间，String[1]:活动内容

        @Override
        public String toString() {
            return "HomePageFundCommunityItem [name=" + name + ", iconUrl="
                    + iconUrl + ", url=" + url + "]";
        }

        /**
         * True when any field is null; for items built by parseCommon it is false, because
         * optString yields "" and listInfo is always created.
         */
        public boolean isNull() {
            return name == null || iconUrl == null || url == null || member == null || listInfo == null;
        }
    }

    /***
     * 回调接口定义
     */
    public interface HomePageFundCommunityListener {
        /**
         * itemList may be null, or empty when the server sent an empty array.
         */
        void readWebSuccess(List<HomePageFundCommunityItem> itemList);

        void readWebFail();
    }

}
