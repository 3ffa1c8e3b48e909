/*
 * Shows one featured news entry with label, title, release time, image and up to two related
 * funds, and turns taps into statistics events plus navigation. onFinishInflate looks up the child
 * views by id and sends clicks on the header and both fund views to onClick, so it must run before
 * refreshData. refreshData stores the given NewsInfo, fills the views, picks a label colour by
 * keyword and starts an asynchronous image load. onClick later reads that same stored NewsInfo to
 * open the news link or route to a fund's jump URL, telling the three targets apart by view id.
 */
package com.evtanix.android.bank.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.fundtrade.obj.NewsInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActionRouter;
import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

/**
 * 今日快讯header
 */
public class NewsTodayInfoHeader extends LinearLayout implements View.OnClickListener {

    private ImageView imageView; // 新闻标图

    private TextView labelView; // 标签

    private TextView titleView; // 标题

    private TextView releaseTimeView; // 发布时间

    private TextView fundOneView; // 第一只相关基金

    private TextView fundTwoView; // 第二只相关基金

    private LinearLayout relevantFundLayout; // 相关基金所在的linearlayout布局

    /**
     * Kept so onClick can check for an Activity, which opening the news detail needs.
     */
    private Context context;

    /**
     * Holds the last non-null item passed to refreshData; a null call leaves the previous item in
     * place.
     */
    private NewsInfo newsInfo;

    public NewsTodayInfoHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public NewsTodayInfoHeader(Context context) {
        super(context);
        this.context = context;
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        labelView = (TextView) this.findViewById(ResourceIds.Id.news_label);
        titleView = (TextView) this.findViewById(ResourceIds.Id.news_title);
        imageView = (ImageView) this.findViewById(ResourceIds.Id.news_content);
        relevantFundLayout = (LinearLayout) this.findViewById(ResourceIds.Id.relevant_fund);
        fundOneView = (TextView) this.findViewById(ResourceIds.Id.relveant_fund_one);
        fundTwoView = (TextView) this.findViewById(ResourceIds.Id.relveant_fund_two);
        releaseTimeView = (TextView) this.findViewById(ResourceIds.Id.release_time);
        this.setOnClickListener(this);
        bindFundClickListeners();
    }

    public void refreshData(NewsInfo newsInfo) {
        // A null item hides only the fund row; label, title, time and image keep whatever they
        // showed before.
        if (null == newsInfo) {
            relevantFundLayout.setVisibility(View.GONE);// 将相关基金隐藏
            return;
        }
        this.newsInfo = newsInfo;
        releaseTimeView.setText(StringUtils.formatReleaseTime(this.newsInfo.getReleaseTime()));
        labelView.setText(this.newsInfo.getNewsLabel());
        labelView.setVisibility(View.VISIBLE);
        titleView.setText(this.newsInfo.getNewsTitle());
        setLabelBackground(this.newsInfo.getNewsLabel(), labelView);
        // The loader may call back after a later refreshData, so the callback compares its URL
        // with the current item's image URL and drops images that no longer match.
        AsyncImageLoader.loadDrawable2(this.newsInfo.getNewsImage(), new AsyncImageLoader.ImageCallback2() {

            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                if (NewsTodayInfoHeader.this.newsInfo.getNewsImage() != null
                        && NewsTodayInfoHeader.this.newsInfo.getNewsImage().equals(imageUrl)) {
                    imageView.setBackgroundDrawable(imageDrawable);
                }

            }
        }, this.getResources(), ResourceIds.Drawable2.news_image_default, true);
        // The fund row is shown only when the first fund has a name; the second fund is shown
        // only when it has a name as well.
        if (newsInfo.getRevelantFundOne() == null) {
            relevantFundLayout.setVisibility(View.GONE);// 将相关基金隐藏
        } else if (TextUtils.isEmpty(newsInfo.getRevelantFundOne().getFundName())) {
            relevantFundLayout.setVisibility(View.GONE);
        } else if (newsInfo.getRevelantFundTwo() == null
                || TextUtils.isEmpty(newsInfo.getRevelantFundTwo().getFundName())) {
            // Only the first fund has a name, so the second fund view is hidden while the row
            // stays visible.
            fundOneView.setText(newsInfo.getRevelantFundOne().getFundName());
            fundTwoView.setVisibility(View.GONE);
            relevantFundLayout.setVisibility(View.VISIBLE);
        } else {
            fundOneView.setText(newsInfo.getRevelantFundOne().getFundName());
            fundTwoView.setText(newsInfo.getRevelantFundTwo().getFundName());
            fundTwoView.setVisibility(View.VISIBLE);
            relevantFundLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindFundClickListeners() {
        // Both fund views share this object as listener with the header itself; onClick separates
        // them by view id.
        fundOneView.setOnClickListener(this);
        fundTwoView.setOnClickListener(this);
    }

    /**
     * 标签背景
     *
     * @param labelStr
     * @param labelViewTemp
     */
    private void setLabelBackground(String labelStr, TextView labelViewTemp) {
        // A null or empty label leaves the background as it was, possibly from the previous item.
        if (!TextUtils.isEmpty(labelStr)) {
            Resources resources = getResources();
            // Checks run in this order and the first keyword contained in the label wins; e.g. a
            // label holding both the fund_news and fund_course strings gets the red background. A
            // label matching none keeps its previous background.
            if (labelStr.contains(resources.getString(ResourceIds.Str.fund_news))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_red);
            } else if (labelStr.contains(resources.getString(ResourceIds.Str.fund_course))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_dark_blue);
            } else if (labelStr.contains(resources.getString(ResourceIds.Str.fund_strategy))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_light_blue);
            } else if (labelStr.contains(resources.getString(ResourceIds.Str.comment))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_light_orange);
            } else if (labelStr.contains(resources.getString(ResourceIds.Str.fund_recommend))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_dark_orange);
            } else if (labelStr.contains(resources.getString(ResourceIds.Str.fund_situation))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_purple);
            } else if (labelStr.contains(resources.getString(ResourceIds.Str.fund_diagnose))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_dark_green);
            } else if (labelStr.contains(resources.getString(ResourceIds.Str.fund_notice))) {
                labelViewTemp.setBackgroundResource(ResourceIds.Drawable2.news_label_light_green);
            }
        }
    }

    /**
     * 处理header及相关基金的点击：上报统计后打开新闻或对应基金，新闻数据为空时提示错误
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Compared with this view's own id, so the header branch works with whatever id the layout
        // gives it.
        if (id == getId()) {
            // With a non-Activity context a header tap does nothing, not even the error toast.
            if (context instanceof Activity) {
                if (newsInfo != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("zixunTitle", newsInfo.getNewsTitle());
                    // The statistics event is sent before navigating, so it is recorded even if
                    // opening the detail fails.
                    StatisticsTracker.onEvent(context, "zixun_yaowen_iterm_onclik", null, map);
                    GesturePwdHelper.openNewsDetail((Activity) context, newsInfo.getNewsTitle(), newsInfo.getNewsLink());
                } else {
                    Toast.makeText(context, getResources().getString(ResourceIds.Str.ft_response_error_tip), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == ResourceIds.Id.relveant_fund_one) {
            // Each fund branch checks its own fund, so a tap on a fund that the current item lacks
            // is ignored.
            if (newsInfo != null && newsInfo.getRevelantFundOne() != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("zixunCode", newsInfo.getRevelantFundOne().getFundCode());
                StatisticsTracker.onEvent(context, "zixun_yaowen_iterm_fund_onclik", null, map);
                ActionRouter.route(newsInfo.getRevelantFundOne().getJumpUrl(), context);
            }
        } else if (id == ResourceIds.Id.relveant_fund_two) {
            if (newsInfo != null && newsInfo.getRevelantFundTwo() != null) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("zixunCode", newsInfo.getRevelantFundTwo().getFundCode());
                StatisticsTracker.onEvent(context, "zixun_yaowen_iterm_fund_onclik", null, map);
                ActionRouter.route(newsInfo.getRevelantFundTwo().getJumpUrl(), context);
            }
        }
    }

}
