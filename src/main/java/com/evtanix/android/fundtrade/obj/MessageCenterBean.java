package com.evtanix.android.fundtrade.obj;

public class MessageCenterBean {
    private Object action;
    private java.lang.String time;
    private boolean read;
    private String title;
    private android.text.SpannableString content;
    public Object getAction() { return action; }
    public android.text.SpannableString getContent() { return content; }
    public java.lang.String getTime() { return time; }
    public String getTitle() { return title; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public void setTime(java.lang.String time) { this.time = time; }
}
