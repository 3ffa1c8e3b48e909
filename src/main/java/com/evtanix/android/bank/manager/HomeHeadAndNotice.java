/*
 * Shows a list of home-page header entries and one optional notice, and keeps a cache of the
 * server response. readLocalConfig fills both fields from a JSON cache file in the app cache
 * directory; if the header section cannot be read, it falls back to two built-in entries.
 * readWebConfig sends a request through MiddleProxy, and the callback hands the decoded body to
 * dealwithWebConfig. That method writes the body's "data" object to the same file on a pool
 * thread, so the fields only change on the next readLocalConfig. The notice comes from the
 * "financing" object store by id and is dropped when it is closed or expired.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateFormatUtil;
import unnamed.FileIo;
import unnamed.RequestCallback;
import unnamed.ThreadPoolManager;
import unnamed.UrlUtils;

/**
 * 主页首屏上部分头和公告
 */
public class HomeHeadAndNotice  {

    private static final String TAG = "HomeHeadAndNotice";

    // 头部接口路径
    private static final String HOMEPAGE_HEAD_NOTICE_URL = "/interface/rs/customhome/head";

    /**
     * The cache path is getCacheDir()/homepage/homepage_head_and_notice; readLocal,
     * readLastLaunchAdFromLocal, readLastUpdateTimeFromLocal and saveNewConfig all build the same
     * path, so renaming either constant moves the cache for all of them.
     */
    private static final String HOMEPAGE = "homepage";// 文件夹名称
    private static final String HOMEPAGE_HEAD_NOTICE = "homepage_head_and_notice";// 文件名称


    // 首页头部数据
    private List<HomeHeadBean> mHomePageHeadOperations = null;
    // 首页公告
    private HomeNoticeBean mHomeNoticeBean = null;

    private onRequestHeadAndNoticeListener listener = null;


    /**
     * 初始化本地配置
     * @param context
     */
    public void readLocalConfig(Context context) {
        // A null context returns before any field is touched, so the header list and notice keep
        // their previous values, which start as null.
        if(context == null) {
            Log.e(TAG, "HomeHeadAndNotice init context is null");
            return;
        }
        // readLocal sets the header list, and possibly the notice, only when the header section
        // parses.
        boolean isSuccess = readLocal(context);
        Log.d(TAG, "HomeHeadAndNotice init isSuccess = " + isSuccess);
        if (!isSuccess) {// 没有缓存文件
            // Defaults replace only the header list; the notice field is left as it was.
            readDefault(context);
        }
    }

    /**
     * 获取服务端的数据
     * @param context
     */
    public void readWebConfig(Context context) {
        // The result is not returned here; it arrives later in the RequestCallback built by
        // readWeb.
        readWeb(context);
    }

    /**
     * 从本地读取缓存数据
     *
     * @param context
     * @return
     */
    private boolean readLocal(Context context) {
        boolean isSuccess = false;
        String fileName = context.getCacheDir().getAbsolutePath() + File.separator + HOMEPAGE + File.separator + HOMEPAGE_HEAD_NOTICE;
        String config = FileIo.readFile(new File(fileName));
        // A missing file and an empty file are treated the same: as no cache.
        if (config != null && !"".equals(config)) {// 如果文件存在
            List<HomeHeadBean> p = parseLocalHeadConfig(config);
            // A cache counts as valid when "head.result" is an array, even an empty one; the
            // notice is optional and is parsed again from the same string.
            if (p != null) {// 头部解析成功即视为有缓存
                setHomePageHeadOperations(p);
                HomeNoticeBean n = parseLocalNoticeConfig(context, config);
                if (n != null) {
                    setHomeNoticeBean(n);
                }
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
     * 本地没有缓存的情况下，默认头上的数据
     */
    private void readDefault(Context context) {
        // Both built-in entries have an empty contentsub, and their statId and title stay null.
        List<HomeHeadBean> heads = new ArrayList<HomeHeadBean>();
        HomeHeadBean hpob1 = new HomeHeadBean();
        hpob1.content = "收益宝";
        hpob1.contentsub = "";
        hpob1.jumpAction = "action=syb";
        HomeHeadBean hpob2 = new HomeHeadBean();
        hpob2.content = "理财宝";
        hpob2.contentsub = "";
        hpob2.jumpAction = "action=lcb";
        heads.add(hpob1);
        heads.add(hpob2);

        setHomePageHeadOperations(heads);
    }

    private void readWeb(final Context context) {
        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public void showWatingDialog() {

            }

            @Override
            public void receive(String tag, Object object) {
                // The payload is cast to byte[] and decoded as UTF-8.
                byte[] binary = (byte[]) object;
                try {
                    String config = new String(binary, "utf-8");
                    if (config != null && !"".equals(config)) {
                        // The parsed header and notice fields are not refreshed here; the new data
                        // is only visible after the next readLocalConfig reads the file.
                        dealwithWebConfig(context, config);
                    }
                } catch (UnsupportedEncodingException e) {
                    // Java requires UTF-8 support, so this branch is not expected to run.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyRequestTimeout(String tag) {
            }

            @Override
            public void notifyRequestSuccess(String tag) {

            }

            @Override
            public void notifyRequestFail(String tag) {
            }
        };

        String url = obtainRequestUrl(context);
        MiddleProxy.request(requestCallback, url);
    }

    /**
     * 拼接头部和公告的请求地址
     *
     * @param context
     * @return
     */
    private String obtainRequestUrl(Context context) {
        // The path is first resolved against the server by buildServerUrl and then passed with the
        // context to build the GET URL.
        return UrlUtils.createBasicGetStringURL(context,
                UrlUtils.buildServerUrl(HOMEPAGE_HEAD_NOTICE_URL));
    }

    /**
     * Returns null for invalid JSON, a missing "head" object or a "result" that is not an array;
     * an empty array gives a non-null empty list.
     */
    private List<HomeHeadBean> parseLocalHeadConfig(String config) {
        List<HomeHeadBean> list = null;
        try {
            JSONObject json = new JSONObject(config);
            JSONObject headjson = json.optJSONObject("head");
            JSONArray headarray = headjson == null ? null : headjson.optJSONArray("result");
            if (headarray != null) {
                list = parseHeadConfig(headarray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析本地缓存中的公告，已关闭或已过期的公告返回null
     *
     * @param context 上下文环境
     * @return 可显示的公告
     */
    private HomeNoticeBean parseLocalNoticeConfig(Context context, String config) {
        HomeNoticeBean bean = null;
        try {
            JSONObject json = new JSONObject(config);
            JSONObject noticejson = json.optJSONObject("notice");
            if (noticejson == null) {
                return null;
            }
            // Only the notice id is taken from the file; the full bean is loaded from the
            // "financing" store using that id.
            bean = (HomeNoticeBean) MiddleProxy.fundDataBase.getObject(context, "financing",
                    new HomeNoticeBean(), noticejson.optString("id"));
            // Closed or expired notices become null, so callers only ever get a notice that can be
            // shown.
            if (isShownAndClosedNotice(context, bean)) {// 公告已经读过或者关闭过
                bean = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure, no notice is shown.
            bean = null;
        }
        return bean;
    }

    /**
     * Keys missing from an element become "" because optString is used, so every field except on
     * failed elements is non-null.
     */
    private List<HomeHeadBean> parseHeadConfig(JSONArray array) {
        List<HomeHeadBean> list = new ArrayList<HomeHeadBean>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            HomeHeadBean bean = new HomeHeadBean();
            bean.content = object.optString("content");
            bean.contentsub = object.optString("contentsub");
            bean.jumpAction = object.optString("jumpAction");
            bean.statId = object.optString("statId");
            bean.title = object.optString("title");
            list.add(bean);
        }
        return list;
    }

    /**
     * 保存新下载的数据
     */
    public void dealwithWebConfig(final Context context, String newConfig) {
        try {
            JSONObject json = new JSONObject(newConfig);
            if (json != null) {
                // Only the "data" object is cached, not the whole response, so its keys (such as
                // startDate, image or head) become top-level keys of the file.
                JSONObject data = json.optJSONObject("data");
                LaunchLogoBean logo = new LaunchLogoBean();
                logo.setStartTime(data.optString("startDate"));
                logo.setEndTime(data.optString("endDate"));
                logo.setImgUrl(data.optString("image"));
                logo.setImagelink(data.optString("jumpAction"));

                // Writing is asynchronous; this method returns before the file is updated.
                saveNewConfig(context, data.toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地读取最后一个启动广告的信息
     */
    public LaunchLogoBean readLastLaunchAdFromLocal(Context context) {
        // Returns null when the file is missing or empty, or when it is not valid JSON; keys that
        // are absent give "" fields.
        LaunchLogoBean lastLogoBean = null;
        String fileName = context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE + File.separator
                + HOMEPAGE_HEAD_NOTICE;
        String config = FileIo.readFile(new File(fileName));
        if (config != null && !"".equals(config)) {// 如果文件存在
            try {
                JSONObject json = new JSONObject(config);
                if (json != null) {
                    lastLogoBean = new LaunchLogoBean();
                    lastLogoBean.setStartTime(json.optString("startDate"));
                    lastLogoBean.setEndTime(json.optString("endDate"));
                    lastLogoBean.setImgUrl(json.optString("image"));
                    lastLogoBean.setImagelink(json.optString("jumpAction"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d(TAG, "readLocal config is null");
        }
        return lastLogoBean;
    }

    /**
     * 是否已经读过和关闭过,true是表示读过或者关闭过
     *
     * @param context
     * @param bean
     * @return
     */
    private boolean isShownAndClosedNotice(Context context, HomeNoticeBean bean) {
        // A null bean counts as neither read nor closed.
        boolean isRC = false;
        if (bean == null) {
            return isRC;
        }
        // The stored copy with the same id is read again, so a closed flag saved in the store wins
        // over the bean's own flag.
        HomeNoticeBean noticeTmp = (HomeNoticeBean) MiddleProxy.fundDataBase
                .getObject(context, "financing", bean, bean.id);
        // The string "1" marks a notice as closed.
        if (noticeTmp != null && "1".equals(noticeTmp.isClosed)) {
            isRC = true;
        } else if ("1".equals(bean.isClosed)) {
            isRC = true;
        } else {
            // 判断是否过期
            Date end = DateFormatUtil.parseDate(bean.endDate,
                    "yyyy.MM.dd HH:mm:ss");
            if (end != null) {
                Date now = new Date();
                // The expiry decision is left to DateFormatUtil.isExpired, which compares the end
                // date with the current time.
                isRC = DateFormatUtil.isExpired(end, now);
            } else {
                isRC = true;
            }
        }

        return isRC;
    }


    /**
     * Returns true only when the server's "updatetime" is non-empty and differs from the cached
     * one; for example, server "A" with no cache (local "") gives true, and "A" with a cached "A"
     * gives false.
     */
    private boolean isHomeHeadToShow(Context context, JSONObject json) {

        String updateTime = json.optString("updatetime"); // 从服务器端获得的更新时间
        if ("".equals(updateTime))
            return false;

        if (!updateTime.equals(readLastUpdateTimeFromLocal(context))) {// 与本地存储的时间不一致
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns "" when there is no cache, when it cannot be parsed, or when it has no "updatetime"
     * key.
     */
    private String readLastUpdateTimeFromLocal(Context context) {
        String updateTime = "";
        String fileName = context.getCacheDir().getAbsolutePath() + File.separator + HOMEPAGE + File.separator
                + HOMEPAGE_HEAD_NOTICE;
        String config = FileIo.readFile(new File(fileName));
        if (config != null && !"".equals(config)) {// 如果文件存在
            try {
                JSONObject json = new JSONObject(config);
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
     * Empty data is skipped so the existing cache is not overwritten with nothing; the write runs
     * on the pool thread, so a read right after this call may still see the old file.
     */
    private void saveNewConfig(final Context context, final String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String config = data;

                String fileName = context.getCacheDir().getAbsolutePath()
                        + File.separator + HOMEPAGE + File.separator
                        + HOMEPAGE_HEAD_NOTICE;
                FileIo.writeFile(new File(fileName), config);
            }
        });
    }

    /**
     * Stores the notice in the "financing" store under its id, the same key that
     * parseLocalNoticeConfig and isShownAndClosedNotice read back; the notice must not be null.
     */
    private void saveHomePageNotice(Context context, HomeNoticeBean notice) {
        MiddleProxy.fundDataBase.saveObjectToDb(context, "financing", notice,
                notice.id);
    }

    public List<HomeHeadBean> getHomePageHeadOperations() {
        return mHomePageHeadOperations;
    }

    public void setHomePageHeadOperations(
            List<HomeHeadBean> mHomePageHeadOperations) {
        this.mHomePageHeadOperations = mHomePageHeadOperations;
    }

    public HomeNoticeBean getHomeNoticeBean() {
        return mHomeNoticeBean;
    }

    public void setHomeNoticeBean(HomeNoticeBean mHomeNoticeBean) {
        this.mHomeNoticeBean = mHomeNoticeBean;
    }

    public void setRequestHeadAndNoticeListener(onRequestHeadAndNoticeListener listener) {
        this.listener = listener;
    }

    /**
     * Callback that carries the header entries, the notice and the launch logo together.
     */
    public interface onRequestHeadAndNoticeListener {
        void requestSuccess(List<HomeHeadBean> headOperations, HomeNoticeBean notice, LaunchLogoBean logo);
    }

    /**
     * 首页头部滚动操作的数据容器
     */
    public class HomeHeadBean {
        // 显示内容
        public String content;
        // 用户信息,显示在content前面
        public String contentsub;
        // 跳转前往页面
        public String jumpAction;
        // 统计外键
        public String statId;
        // 标题
        public String title;

        @Override
        public String toString() {
            return "HomeHeadBean [content=" + content + ", contentsub="
                    + contentsub + ", jumpAction=" + jumpAction + ", title ="
                    + title + "]";
        }
    }


}
