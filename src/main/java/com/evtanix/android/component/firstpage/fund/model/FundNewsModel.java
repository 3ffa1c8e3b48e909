package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund first page's news (hotNews): the top news with its picture and summary ("top"), the
 * other headlines ("list") and the bottom banner.
 */
public class FundNewsModel {

    private TopNews topNews;
    private final List<NewsItem> newsList = new ArrayList<>();
    private String bottomTitle;
    private String bottomContent;

    /** A headline: its label, title and link. */
    public static class NewsItem {
        String label;
        String title;
        String jumpAction;

        public String getLabel() {
            return label;
        }

        public String getTitle() {
            return title;
        }

        public String getJumpAction() {
            return jumpAction;
        }
    }

    /** The top news: a headline with a picture and a summary of its own link. */
    public static class TopNews extends NewsItem {
        private String summary;
        private String summaryAction;
        private String imageUrl;
        private int index;

        public String getTitleAction() {
            return jumpAction;
        }

        public String getSummary() {
            return summary;
        }

        public String getSummaryAction() {
            return summaryAction;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        /** The summary's place in the module's statistics. */
        public int getIndex() {
            return index;
        }
    }

    /** The news of the module's JSON; null without a top news. */
    public static FundNewsModel parse(JSONObject json) {
        JSONObject top = json.optJSONObject("top");
        if (top == null) {
            return null;
        }
        FundNewsModel model = new FundNewsModel();
        model.topNews = new TopNews();
        read(top, model.topNews);
        model.topNews.summary = top.optString("summary");
        model.topNews.summaryAction = top.optString("summaryAction");
        model.topNews.imageUrl = top.optString("image");
        model.topNews.index = 1;
        JSONArray list = json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject news = list.optJSONObject(i);
            if (news != null) {
                NewsItem item = new NewsItem();
                read(news, item);
                model.newsList.add(item);
            }
        }
        model.bottomTitle = json.optString("bottomTitle");
        model.bottomContent = json.optString("bottomContent");
        return model;
    }

    private static void read(JSONObject json, NewsItem item) {
        item.label = json.optString("label");
        item.title = json.optString("title");
        item.jumpAction = json.optString("jumpAction");
    }

    public TopNews getTopNews() {
        return topNews;
    }

    public List<NewsItem> getNewsList() {
        return newsList;
    }

    public String getBottomTitle() {
        return bottomTitle;
    }

    public String getBottomContent() {
        return bottomContent;
    }
}
