/*
 * Shows a clickable banner that describes the saved one-key subscription plan and opens its
 * settings page. setNoticeText reads the plan from ApplyStockManager and chooses both texts and
 * the informType label. onClick reports that label and then executes a GotoFrameAction. The label
 * sent therefore reflects the last setNoticeText call and is null before the first one.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.apply.mode.ApplyStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ApplyStockManager;
import unnamed.ApplyPlan;
import unnamed.TradeTimeChecker;
import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.GotoFrameAction;
import unnamed.StatisticsReporter;
import unnamed.ReportEvent;

/**
 * 一键申购时间设置
 *
 */
public class WeituoApplyStockTimeSetting extends LinearLayout implements View.OnClickListener {
    private LinearLayout timeSettingLayout;
    private TextView noticeTextView;
    private TextView changeTextView;
    /**
     * Either "setinform" or "alterinform" once setNoticeText has run; null before that.
     */
    private String informType; // stat 数据时使用

    public WeituoApplyStockTimeSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoApplyStockTimeSetting(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeSettingLayout = (LinearLayout) findViewById(R.id.time_setting);
        // Only the time_setting container receives clicks, which onClick checks for.
        timeSettingLayout.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.time_icon);
        noticeTextView = (TextView) findViewById(R.id.notice_text);
        changeTextView = (TextView) findViewById(R.id.change_text);
        noticeTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_textcolor_gray));
        changeTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.costline_guide_button_textcolor));
        timeSettingLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        imageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.time_setting));
    }

    public void setNoticeText(){
        ApplyPlan applyPlan = ApplyStockManager.getInstance().getApplyPlan();
        String noticeStr = getResources().getString(R.string.no_stock_apply);
        String changeStr = getResources().getString(R.string.apply_click_setting);
        // The defaults describe no plan with a set-up prompt, and they stay unless a plan exists
        // and is active.
        informType = "setinform";
        if (applyPlan != null){
            // A plan counts as active when isOpened is true or isClosed is false, so either flag
            // alone is enough.
            if (applyPlan.isOpened || !applyPlan.isClosed){
                String minute = String.valueOf(applyPlan.minute);
                // The minute is padded to two digits and the hour is not: hour 9 with minute 5 is
                // formatted as "9" and "05".
                if (minute.length() == 1){
                    minute = "0"+minute;
                }
                String planNext = getResources().getString(R.string.apply_plan_next);
                // Both format strings receive hour then minute; the "now" variant is chosen while
                // the current account's application time is within trading time.
                noticeStr = String.format(isApplyTimeNow() ? getResources().getString(R.string.apply_plan_now): planNext, String.valueOf(applyPlan.hour), minute);
                changeStr = getResources().getString(R.string.apply_click_change);
                informType = "alterinform";
            }
        }
        noticeTextView.setText(noticeStr);
        changeTextView.setText(changeStr);
    }

    /**
     * 判断当前是否是可打新时间
     *
     * @return true 是
     */
    private boolean isApplyTimeNow() {
        // Returns false when there is no current account, no apply info for it, or
        // TradeTimeChecker rejects its applyTime.
        AccountInfo accountInfo = AccountManager.getInstance().getCurrentAccount();
        if (accountInfo != null) {
            ApplyStockInfo applyInfo = ApplyStockManager.getInstance().getApplyStockInfo(accountInfo.getAccount());
            if (applyInfo != null && TradeTimeChecker.getInstance().isInTime(applyInfo.applyTime, true)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 申购时间设置事件
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        // Clicks from other views are ignored, and the statistics report is sent before
        // navigating.
        if (v == timeSettingLayout){
            ReportEvent showinfo = new ReportEvent(String.valueOf(2667));
            StatisticsReporter.report(1,informType,showinfo);
            MiddlewareProxy.executorAction(new GotoFrameAction(1, 2667));
        }
    }
}
