/*
 * Base fragment that reports page statistics: the postEvent overloads forward events to
 * StatisticsUtils, onResume records the current time and a page-view event for pageName, and
 * postPauseInfo builds the leave record sent to UmsAgent. When pageName is empty, onResume posts
 * nothing and postPauseInfo sends no logmap. Each postEvent overload that takes a target page and
 * receives a non-empty one stores it in toPage, so the next pause record names the last page the
 * user was sent to.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.wbtech.ums.UmsAgent;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateFormatUtil;
import unnamed.Logger;
import unnamed.StatisticsUtils;
import unnamed.UserInfoUtil;

/**
 * 带统计功能的基础fragment
 */
public class AnalysisFragment extends Fragment {
    private static final String TAG = "AnalysisUtil";
    private static final String LOGMAP = "logmap";
    private static final String UA_TYPE = "ua_type";
    private static final String F_ACCOUNT = "f_account";
    private static final String RISK_LEVEL = "risk_level";
    private static final String ACTION_NAME = "action_name";
    private static final String FROM_ACTION = "from_action";
    private static final String TO_PAGE = "to_page";
    /**
     * Event id for the page view posted in onResume and, with .leave appended, the action_name of
     * the pause record.
     */
    public String pageName = null;
    /**
     * Last non-empty target page passed to postEvent; stays null until one is given, and is
     * written into the pause logmap.
     */
    protected String toPage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 带有跳转页面的，有属性传递
     *
     * @param eventid   事件id
     * @param eventType 事件类型
     * @param toPage    跳转的页面
     * @param logMap    属性图
     */
    public void postEvent(String eventid, String eventType, String toPage, String logMap) {
        // An empty toPage keeps the earlier stored value, though the raw argument is still
        // forwarded unchanged.
        if (!TextUtils.isEmpty(toPage)) {
            this.toPage = toPage;
        }
        StatisticsUtils.postEvent(getContext(), eventid, eventType, toPage, logMap);
    }

    /**
     * 带有跳转页面的，有属性传递
     *
     * @param eventid    事件id
     * @param eventType  事件类型
     * @param toPage     跳转的页面
     * @param logMap     属性图
     * @param baseLogMap 基础属性图
     */
    public void postEvent(String eventid, String eventType, String toPage, String logMap, String baseLogMap) {
        if (!TextUtils.isEmpty(toPage)) {
            this.toPage = toPage;
        }
        StatisticsUtils.postEvent(getContext(), eventid, eventType, toPage, logMap, baseLogMap);
    }

    /**
     * 获取的是按钮事件
     *
     * @param eventid
     */
    public void postEvent(String eventid) {
        // Only the event id is sent; toPage is not touched.
        StatisticsUtils.onEvent(getContext(), eventid);
    }

    /**
     * 补充原生增加的fromPage字段
     *
     * @param fromPage
     * @param toPage
     */
    public void postEvent(String fromPage, String toPage) {
        if (!TextUtils.isEmpty(toPage)) {
            this.toPage = toPage;
        }
        // Here the first argument is a source page, not an event id.
        StatisticsUtils.onEvent(getContext(), fromPage, toPage);
    }

    /**
     * 自己额外加入的属性，跳转的页面
     *
     * @param eventid
     * @param toPage  跳转的页面
     */
    public void postEvent(String eventid, String toPage, String eventParams) {
        if (!TextUtils.isEmpty(toPage)) {
            this.toPage = toPage;
        }
        StatisticsUtils.onEvent(getContext(), eventid, toPage, eventParams);
    }

    /**
     * 记录页面暂停信息
     *
     * @param context 上下文
     * @param eventid 事件id
     * @param uri     跳转的页面，此uri为跳转的页面，非跳转页面的子集页面
     */
    public void postPauseInfo(Context context, String eventid, String uri) {
        // Nothing is sent at all for a null or empty event id.
        if (!TextUtils.isEmpty(eventid)) {
            // A JSONException from any put skips the rest of the block, so UmsAgent.onPause is
            // then not called.
            try {
                JSONObject jsonObject = new JSONObject();
                if (uri != null) {
                    jsonObject.put("uri", uri);
                }
                StringBuilder logMapBuilder = new StringBuilder();
                // Each entry of the shared application logMap becomes "key:value," in the map's
                // iteration order.
                Iterator<Map.Entry<String, String>> it = BankFinancingApplication.logMap.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    logMapBuilder.append(key).append(":")
                            .append(value).append(",");
                }
                // The user and page fields, and the logmap key itself, are added only when
                // pageName is set; otherwise the JSON holds at most the uri.
                if (!TextUtils.isEmpty(pageName)) {
                    //优先使用FundTradeActivity中的账号信息，为空时重新获取
                    AccountInfo accountInfo = FundTradeActivity.accountInfo;
                    if (accountInfo == null) {
                        accountInfo = UserInfoUtil.getAccountInfo(context);
                    }
                    // A null account gives a null risk level, which StringBuilder writes as the
                    // text null.
                    String riskLevel = accountInfo == null ? null : accountInfo.getClientRiskRate();
                    String ua_type = UserInfoUtil.getClientType();
                    String f_account = UserInfoUtil.getCustId(context);
                    // Example: with pageName fund and no toPage yet, the tail reads
                    // ua_type:…,f_account:…,risk_level:…,action_name:fund.leave,from_action:(last
                    // event),to_page:null.
                    logMapBuilder.append(UA_TYPE).append(":")
                            .append(ua_type).append(",")
                            .append(F_ACCOUNT).append(":")
                            .append(f_account).append(",")
                            .append(RISK_LEVEL).append(":")
                            .append(riskLevel).append(",")
                            .append(ACTION_NAME).append(":")
                            //获取pause的key不同于resume，需拼接“.leave”
                            .append(pageName + ".leave").append(",")
                            .append(FROM_ACTION).append(":")
                            .append(StatisticsUtils.getLastEvent()).append(",")
                            .append(TO_PAGE).append(":")
                            .append(toPage);
                    jsonObject.put(LOGMAP, logMapBuilder.toString());
                    // The extra local record and log line happen only when Logger.isDebug() is true.
                    if (Logger.isDebug()) {
                        StatisticsUtils.onEvent(context, jsonObject.toString());
                        Log.i(TAG, "Pause logmap : " + jsonObject.toString());
                    }
                }
                // Sent whether or not the logmap was added.
                UmsAgent.onPause(context, eventid, jsonObject);
            } catch (JSONException e) {
                // 忽略
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Whole seconds since the epoch, e.g. 12,345,678 ms becomes "12345".
        String device_pause_time = String.valueOf(DateFormatUtil.currentTimeMillis() / 1000);
        StatisticsUtils.setPauseTime(device_pause_time);
        if (!TextUtils.isEmpty(pageName)) {
            // Posts the page view with event type 0 and no target page, so toPage keeps its
            // earlier value.
            postEvent(pageName, 0 + "", null, null);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
