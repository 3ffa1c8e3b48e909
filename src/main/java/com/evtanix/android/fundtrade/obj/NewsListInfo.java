package com.evtanix.android.fundtrade.obj;

public class NewsListInfo {
    private int page;
    private int next;
    public int getNext() { return next; }
    public int getPage() { return page; }
    public static Object getmNewsList() { return null; }
    public static Object parseReceiveJson(java.lang.String arg0, int arg1) { return null; }
    public void setmNewsList(java.util.ArrayList<com.evtanix.android.fundtrade.obj.NewsListDataInfo> arg0) { }
}
