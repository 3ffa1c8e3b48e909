/*
 * Fetches the home-page notice list from the server, picks at most one notice, and decides whether
 * to hand it to the listener now or only after a counted delay. initHomePageNotices sends the
 * request through MiddleProxy with this object as callback. receive parses the JSON,
 * protocolNotice sorts and filters the notices by stored id and app version, and dealWithNotice
 * applies the allow flag. For allow "3", the rule and count in allow_sub hold back delivery by
 * call count or elapsed days, and the counters and current notice id are kept in the sp_hexin_new
 * preferences across runs. setNoticeListener must be called before a response arrives, because
 * every delivery path calls the listener.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.StringUtils;

/**
 * 从网络读取公告信息，本地解析。
 */
public class HomePageNotice implements RequestCallback {
    /**
     * Relative path of the notice list; StringUtils.getRequestUrl turns it into the address handed
     * to MiddleProxy.
     */
    private static final String HOMEPAGE_NOTICE_URL = "/mInterface/mobile_news.txt";
    private static final String TAG = "HomePageNotice";

    /**
     * Context passed to the "financing" record lookup, the version lookup and the preference
     * removals.
     */
    private Context mContext = null;
    /**
     * Held only through getmNotice and setmNotice; the response handling never assigns it.
     */
    private Notice mNotice = null;
    /**
     * Receives the chosen notice; every delivery path dereferences it, so it must be set before a
     * response comes back.
     */
    private NoticeListener mNoticeListener = null;

    public HomePageNotice(Context context) {
        mContext = context;
    }

    /**
     * 初始化消息
     */
    public void initHomePageNotices() {
        // 发送读取命令
        readWeb();
    }

    /**
     * 从网络读取信息
     */
    private void readWeb() {
        // The request names this object as callback, so the response body reaches receive(uid,
        // obj) and the empty RequestCallback hooks below get the other outcomes.
        MiddleProxy.request(this, StringUtils.getRequestUrl(HOMEPAGE_NOTICE_URL));
    }

    /**
     * 获取版本号
     */
    private String getPackageVersion(Context context) {
        // Returns the installed versionName, or an empty string when the context is null or the
        // package lookup throws; filterParam compares it with a notice's param.
        String versionName = "";
        if (context == null) {
            Log.e(TAG, "getPackageVersion versionName is null");
            return versionName;
        }
        PackageManager manager = context.getPackageManager();

        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Builds one Notice per element of the "msg" array. "id" and "allow" are read with getString,
     * so a missing one, like a missing "msg", throws JSONException and the whole response yields
     * null. The other fields fall back to empty strings through optString, and an empty "msg"
     * array gives an empty list.
     */
    private List<Notice> parseServer(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            List<Notice> notices = new ArrayList<Notice>();
            Notice notice = null;
            JSONArray jsArray = jsonObject.getJSONArray("msg");
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject object = jsArray.optJSONObject(i);
                notice = new Notice();
                // 设置id
                notice.setId(object.getString("id"));
                notice.setAllow(object.getString("allow"));
                // 允许子选项
                JSONObject allow_sub = object.optJSONObject("allow_sub");
                // Without an allow_sub object, rule and count are not set here;
                // dealNoticeWithAllow delivers at once when either one is null or empty.
                if (allow_sub != null) {
                    notice.setRule(allow_sub.optString("rule"));
                    notice.setCount(allow_sub.optString("count"));
                }
                // 过滤
                notice.setFilter(object.optString("filter"));
                // param过滤字段
                notice.setParam(object.optString("param"));

                notice.setTitle(object.optString("title"));
                notice.setContent(object.optString("content"));

                notice.setLeftbtn(object.optString("leftbtn"));
                notice.setLefturl(object.optString("lefturl"));
                notice.setRightbtn(object.optString("rightbtn"));
                notice.setRighturl(object.optString("righturl"));

                notices.add(notice);
            }

            return notices;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Picks at most one notice. After sortAllow puts filter "1" entries first, the first notice
     * that passes both filterId and filterParam wins, so a version-targeted notice beats a general
     * one. Example: for [A with filter "0", B with filter "1" and param equal to the app version],
     * both with no stored record, B is returned. Null or empty input returns null.
     */
    private Notice protocolNotice(List<Notice> noticesFromWeb) {
        if (noticesFromWeb != null && noticesFromWeb.size() > 0) {
           List<Notice>  noticeList= sortAllow(noticesFromWeb);
            for (Notice notice : noticeList){
                if (filterId(notice)&& filterParam(notice)){
                    return notice;
                }
            }
            return null;
        } else {
            Log.e(TAG, "protocolNotice noticesFromWeb is null");
            return null;
        }

    }

    private boolean filterId(Notice notice) {
        boolean canShow = true;

        // Any object already stored under the notice id in the "financing" store blocks the
        // notice; only ids with no record may be shown.
        Object obj = MiddleProxy.fundDataBase.getObject(mContext, "financing", notice, notice.getId());

        if (obj == null) {
            canShow = true;
        } else {
            canShow = false;
        }

        return canShow;
    }

    /**
     * 按版本号过滤param
     */
    private boolean filterParam(Notice notice) {
        String filter = notice.getFilter();
        boolean canShow = true;
        // Null, empty and "0" mean no filter. "1" requires param to equal the app version name
        // exactly; for example, param "5.2.0" passes only on version "5.2.0". Any other filter
        // value is treated as no filter.
        if (filter == null || "".equals(filter) || "0".equals(filter)) {
            return canShow;
        } else if ("1".equals(filter)) {
            String param = notice.getParam();
            if (!getPackageVersion(mContext).equals(param)) {
                canShow = false;
            } else {
                canShow = true;
            }
        }

        return canShow;
    }

    /**
     * description: 按filter排序，filter为1的在前
     *
     * @param notices
     * @return List<Notice>
     */
    private List<Notice> sortAllow(List<Notice> notices) {
        // Stable partition: notices with filter "1" keep their relative order at the front, and
        // all others follow in order. A notice whose filter is null is left out, though optString
        // in parseServer never yields null.
        List<Notice> sortedList = new ArrayList<Notice>();
        List<Notice> filterList = new ArrayList<Notice>();
        List<Notice> noFilterList = new ArrayList<Notice>();
        for (Notice notice : notices) {
            if (notice.getFilter() != null) {
                if ("1".equals(notice.getFilter())) {
                    filterList.add(notice);
                } else {
                    noFilterList.add(notice);
                }
            }
        }
        sortedList.addAll(filterList);
        sortedList.addAll(noFilterList);
        return sortedList;
    }

    /**
     * 处理Notice的允许标志
     *
     * @param notice notice
     */
    private void dealWithNotice(Notice notice) {
        // Only allow "3" goes through the rule and count gate; every other value, including empty
        // or null, hands the notice to the listener straight away.
        String allow = notice.getAllow();
        // 没有父选项
        if (allow == null || "".equals(allow)) {
            mNoticeListener.receive(notice);
            return;
        } else {
            if ("1".equals(allow)) {
                mNoticeListener.receive(notice);
            } else if ("2".equals(allow)) {
                mNoticeListener.receive(notice);

            } else if ("3".equals(allow)) {
                dealNoticeWithAllow(notice);
            } else {
                mNoticeListener.receive(notice);
            }
        }

    }

    /**
     * 处理Notice的允许标志
     *
     * @param notice notice 允许标志为3的情况
     */
    private void dealNoticeWithAllow(Notice notice) {
        // A rule or count that is null or empty means no limit, so the notice is delivered
        // immediately; the stored-counter logic runs only when both are present.
        String rule = notice.getRule();
        String count = notice.getCount();
        // 规则和次数都有，才处理
        if (rule == null || "".equals(rule) || "".equals(rule)) {
            mNoticeListener.receive(notice);
            return;
        }
        if (count == null || "".equals(count) || "".equals(count)) {
            mNoticeListener.receive(notice);
            return;
        } else {
            dealNoticeWithAllow(rule, count, notice);
        }

    }

    /**
     * 处理Notice的允许标志
     *
     * @param notice 允许标志为3的情况, 以及允许子选项count rule
     */
    private void dealNoticeWithAllow(String rule, String count, Notice notice) {
        // 用于控制显示周期的sp文件名称
        final String spName = "sp_hexin_new";
        // A count that is not an integer drops the notice silently: the method returns without
        // delivering it.
        int allowCount = -1;
        try {
            allowCount = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // 先判断ID是否有变化
        String noticeId = MelretorSPConfig.getStringValue(spName, "noticeid");
        // 没有保存id，或者设置的ID依据变化了
        if (noticeId == null || "".equals(noticeId)) {
            // The stored noticeid ties the counters below to one notice. A first notice records
            // its id, and a different id clears the id and all three counters, so each rule starts
            // over.
            MelretorSPConfig.saveValue("noticeid", (Object) notice.getId(), spName);
        } else if (!notice.getId().equals(noticeId)) {
            MelretorSPConfig.removeValue(mContext, spName, "noticeid");
            MelretorSPConfig.removeValue(mContext, spName, "startcount");
            MelretorSPConfig.removeValue(mContext, spName, "startday");
            MelretorSPConfig.removeValue(mContext, spName, "starttradeday");
        }
        // 启动次数
        if ("1".equals(rule)) {
            // Rule "1" counts calls, "2" measures calendar time since the first call, and "3"
            // measures time from a stored trade-day stamp. An unknown rule delivers at once. Each
            // rule keeps its own key in sp_hexin_new.
            dealStartCountRule(spName, "startcount", allowCount, notice);
        } else if ("2".equals(rule)) {
            dealStartDayRule(spName, "startday", allowCount, notice);
        } else if ("3".equals(rule)) {
            dealStartTradeDayRule(spName, "starttradeday", allowCount, notice);
        } else {
            mNoticeListener.receive(notice);
        }

    }

    /**
     * 按照启动次数，通知信息
     *
     * @param counttag count在sp中的键值
     */
    private void dealStartCountRule(String spName, String counttag, int allowCount, Notice notice) {
        // 获取保存的当前启动次数
        int currentCount = MelretorSPConfig.getIntValue(spName, counttag);
        // 无次数信息
        if (currentCount == -1) {
            // -1 is read as no stored count, so the first call stores 1 and does not deliver. With
            // allowCount 3, the stored value goes 1, 2, 3 over three calls; the fourth call finds
            // 3 >= 3, clears the count and noticeid, and delivers.
            MelretorSPConfig.saveValue(mContext, counttag, 1, spName);
        } else {
            // 启动次数已满
            if (currentCount >= allowCount) {
                // 移除count键值对
                MelretorSPConfig.removeValue(mContext, spName, counttag);
                // 移除ID键值对
                MelretorSPConfig.removeValue(mContext, spName, "noticeid");
                // Clearing both keys means the next call with the same notice records its id again
                // and starts counting from 1.
                mNoticeListener.receive(notice);
                return;
            }
            // 启动次数未满，更新次数
            currentCount++;
            MelretorSPConfig.saveValue(mContext, counttag, currentCount, spName);
        }

    }

    /**
     * 按照启动的自然日，公告信息
     *
     * @param daytag 自然日在sp中的键值
     */
    private void dealStartDayRule(String spName, String daytag, int allowCount, Notice notice) {
        // 获取启动的自然日，时间戳，毫秒
        long startday = MelretorSPConfig.getLongValue(spName, daytag);
        // The first call only stamps the current time; later calls deliver once at least
        // allowCount days' worth of milliseconds have passed.
        if (startday == -1) {
            MelretorSPConfig.saveValue(mContext, daytag, System.currentTimeMillis(), spName);
        } else {
            // 24L makes the product long, so large counts do not overflow int. For example,
            // allowCount 2 gives a threshold of 172,800,000 ms, and a stamp older than that
            // delivers and clears the stamp and noticeid.
            long needDay = System.currentTimeMillis() - startday;
            // 启动的时间到了
            if (needDay >= allowCount * 24L * 60 * 60 * 1000) {
                // 移除日期键值对
                MelretorSPConfig.removeValue(mContext, spName, daytag);
                // 移除ID键值对
                MelretorSPConfig.removeValue(mContext, spName, "noticeid");
                mNoticeListener.receive(notice);
            }
        }

    }

    /**
     * 按照交易日，通知信息
     *
     * @param tradetag 交易日在sp中的键值
     */
    private void dealStartTradeDayRule(String spName, String tradetag, int allowCount, Notice notice) {
        // 获取启动的自然日，时间戳，毫秒
        long startday = MelretorSPConfig.getLongValue(spName, tradetag);
        if (startday == -1) {

        } else {
            // Same elapsed-time test as dealStartDayRule but on the starttradeday key; delivery
            // clears that key and noticeid.
            long needDay = System.currentTimeMillis() - startday;
            // 启动的时间到了
            if (needDay >= allowCount * 24L * 60 * 60 * 1000) {
                // 移除日期键值对
                MelretorSPConfig.removeValue(mContext, spName, tradetag);
                // 移除ID键值对
                MelretorSPConfig.removeValue(mContext, spName, "noticeid");
                mNoticeListener.receive(notice);
            }
        }
    }

    @Override
    public void receive(String uid, Object obj) {
        // Only a byte[] payload is handled, and any other object is ignored. The bytes are decoded
        // with the platform default charset, then parsing, selection and delivery all run inside
        // this call.
        if (obj instanceof byte[]) {
            byte[] response = (byte[]) obj;

            String json = new String(response);

            List<Notice> notices = parseServer(json);
            // A null list (bad JSON) and an empty one are both only logged; a null selection from
            // protocolNotice ends silently.
            if (notices != null && notices.size() > 0) {
                Notice notice = protocolNotice(notices);
                if (notice != null) {
                    dealWithNotice(notice);
                }
            } else {
                Log.e(TAG, "receive the notices is null");
            }

        }

    }

    /**
     * The remaining RequestCallback hooks are empty, so a failed, timed-out or offline request
     * delivers nothing and logs nothing.
     */
    @Override
    public void showWatingDialog() {
    }

    @Override
    public void notifyRequestSuccess(String uid) {
    }

    @Override
    public void notifyRequestFail(String uid) {
    }

    @Override
    public void notifyRequestTimeout(String uid) {
    }

    public void notifyNetworkInavailable(String uid) {
    }

    public Notice getmNotice() {
        return mNotice;
    }

    public void setmNotice(Notice mNotice) {
        this.mNotice = mNotice;
    }

    public void setNoticeListener(NoticeListener mNoticeListener) {
        this.mNoticeListener = mNoticeListener;
    }

    /**
     * 刷新通知的回调函数
     */
    public interface NoticeListener {
        /**
         * Called at most once per server response, with the single notice that passed filtering
         * and its allow rule.
         */
        public void receive(Notice notice);
    }

}
