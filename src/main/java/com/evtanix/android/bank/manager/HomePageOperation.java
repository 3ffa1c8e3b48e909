package com.evtanix.android.bank.manager;

public class HomePageOperation {
    public java.lang.String content;
    public String contentSub;
    public Object id;
    public java.lang.String imgurl;
    public Object isRead;
    public java.lang.String jumpurl;
    public Object statId;
    public java.lang.String title;
    public Object updateTime;
}
