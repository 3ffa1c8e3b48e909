package com.evtanix.android.bank.manager;

public class HomeNoticeBean {
    public java.lang.String content;
    public String endDate;
    public Object id;
    public Object isClosed;
}
