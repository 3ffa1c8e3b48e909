package com.evtanix.android.fundtrade.obj;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of the news lists' answer: {"page":N,"next":0|1,"data":[post, ...]}; each post is
 * read by NewsListDataInfo for the list's type (1 news, 2 fund comments). next 0 means this is
 * the last page.
 */
public class NewsListInfo implements Serializable {
    private int page;
    private int next;
    private ArrayList<NewsListDataInfo> mNewsList = new ArrayList<NewsListDataInfo>();

    public int getNext() { return next; }
    public int getPage() { return page; }
    public ArrayList<NewsListDataInfo> getmNewsList() { return mNewsList; }
    public void setmNewsList(ArrayList<NewsListDataInfo> list) { this.mNewsList = list; }

    /** This page read from the answer, or null when the answer is no such page. */
    public NewsListInfo parseReceiveJson(String json, int type) {
        try {
            JSONObject object = new JSONObject(json);
            page = object.optInt("page", 1);
            next = object.optInt("next", 0);
            mNewsList = new ArrayList<NewsListDataInfo>();
            JSONArray data = object.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject item = data.optJSONObject(i);
                if (item != null) {
                    NewsListDataInfo info = new NewsListDataInfo();
                    info.parseReceiveJson(item, type);
                    mNewsList.add(info);
                }
            }
            return this;
        } catch (Exception e) {
            return null;
        }
    }
}
