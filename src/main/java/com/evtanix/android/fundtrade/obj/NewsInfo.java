/*
 * Holds one news item and parses it from org.json data. pareseNewsInfos walks a JSONArray and
 * hands each element to pareseNewsInfo. That method copies six text keys into fields and turns the
 * fund array into at most two RelevantFund references. The class is Serializable, so instances can
 * be written as Java objects together with those funds.
 */
package com.evtanix.android.fundtrade.obj;

import com.evtanix.android.bank.lungutang.model.RelevantFund;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻信息
 */
public class NewsInfo implements Serializable {

    /**
     * Keep this value fixed while the fields stay compatible, because Java serialization rejects
     * stored objects whose serialVersionUID differs. Serializing a non-null RelevantFund field
     * also requires RelevantFund to be Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 新闻标签(系统新闻、持仓新闻、关注新闻)
     */
    private String newsLabel;
    /**
     * 消息标题
     */
    private String newsTitle;
    /**
     * 消息内容
     */
    private String newsContent;
    /**
     * 消息发布时间
     */
    private String releaseTime;
    /**
     * 图片连接
     */
    private String newsImage;
    /**
     * 文章连接
     */
    private String newsLink;
    /**
     * 相关基金1
     */
    private RelevantFund revelantFundOne;
    /**
     * 相关基金2
     */
    private RelevantFund revelantFundTwo;

    /**
     * json标题字段
     */
    private static final String TITLE = "title";
    /**
     * json类型字段
     */
    private static final String TYPE = "type";
    /**
     * json副标题字段
     */
    private static final String INTRODUCE = "introduce";
    /**
     * json创建时间字段
     */
    private static final String CREATE_TIME = "createtime";
    /**
     * json图片字段
     */
    private static final String IMAGE = "image";
    /**
     * json链接字段
     */
    private static final String LINK = "link";
    /**
     * json基金数据字段
     */
    private static final String FUND = "fund";
    /**
     * 省略号
     */
    private static final String APOSTROPHE = "...";

    public String getNewsLabel() {
        return newsLabel;
    }

    public void setNewsLabel(String newsLabel) {
        this.newsLabel = newsLabel;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getNewsImage() {
        return newsImage;
    }

    public void setNewsImage(String newsImage) {
        this.newsImage = newsImage;
    }

    public String getNewsLink() {
        return newsLink;
    }

    public void setNewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public RelevantFund getRevelantFundOne() {
        return revelantFundOne;
    }

    public void setRevelantFundOne(RelevantFund revelantFundOne) {
        this.revelantFundOne = revelantFundOne;
    }

    public RelevantFund getRevelantFundTwo() {
        return revelantFundTwo;
    }

    public void setRevelantFundTwo(RelevantFund revelantFundTwo) {
        this.revelantFundTwo = revelantFundTwo;
    }

    /**
     * 解析新闻详情
     * 
     * @param obj
     *            解析参数
     * @return 解析后新闻对象
     */
    public static NewsInfo pareseNewsInfo(JSONObject obj) {
        // A null object yields an empty NewsInfo with every field null, never null itself.
        if (obj == null) {
            return new NewsInfo();
        }
        NewsInfo newsInfo = new NewsInfo();
        // optString returns a default instead of throwing when a key is missing, so an absent key
        // does not stop the parse.
        newsInfo.setNewsTitle(obj.optString(TITLE));
        newsInfo.setNewsLabel(obj.optString(TYPE));
        newsInfo.setNewsContent(obj.optString(INTRODUCE));
        newsInfo.setNewsImage(obj.optString(IMAGE));
        newsInfo.setNewsLink(obj.optString(LINK));
        newsInfo.setReleaseTime(obj.optString(CREATE_TIME));
        // optJSONArray returns null when the key is absent or not an array; both fund slots then
        // stay null.
        JSONArray fundArray = obj.optJSONArray(FUND);
        if (fundArray != null) {
            // 关联基金数据列表
            List<RelevantFund> relevantFunds = RelevantFund.listFromJson(fundArray);
            // Only lists of exactly one or two funds are used. An empty list, or three or more
            // funds, leaves both slots null.
            if (relevantFunds.size() == 1) {
                newsInfo.setRevelantFundOne(relevantFunds.get(0));
            } else if (relevantFunds.size() == 2) {
                newsInfo.setRevelantFundOne(relevantFunds.get(0));
                newsInfo.setRevelantFundTwo(relevantFunds.get(1));
                // 简化长字符串
                String fundOneTitle = newsInfo.getRevelantFundOne().getFundName();
                if (fundOneTitle.length() > 6) {
                    fundOneTitle = fundOneTitle.substring(0, 6) + APOSTROPHE;
                    newsInfo.getRevelantFundOne().setFundName(fundOneTitle);
                }
                String fundTwoTitle = newsInfo.getRevelantFundTwo().getFundName();
                if (fundTwoTitle.length() > 6) {
                    fundTwoTitle = fundTwoTitle.substring(0, 6) + APOSTROPHE;
                    newsInfo.getRevelantFundTwo().setFundName(fundTwoTitle);
                }
            }
        }
        return newsInfo;
    }

    /**
     * 解析新闻列表详情
     * 
     * @param arr
     *            json数据
     * @return newsinfo对象列表
     */
    public static List<NewsInfo> pareseNewsInfos(JSONArray arr) {
        // A null array gives a new empty list, not null.
        if (arr == null) {
            return new ArrayList<NewsInfo>();
        }
        List<NewsInfo> newsInfos = new ArrayList<NewsInfo>();
        // optJSONObject returns null for an element that is not an object, and pareseNewsInfo
        // turns that into an empty NewsInfo. The result therefore has exactly one entry per array
        // element, in array order.
        for (int i = 0; i < arr.length(); i++) {
            NewsInfo newsInfo = pareseNewsInfo(arr.optJSONObject(i));
            newsInfos.add(newsInfo);
        }
        return newsInfos;
    }
}
