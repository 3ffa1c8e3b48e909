package com.evtanix.android.bank.manager;

public class FundReportBean {
    public FundReportBean(java.lang.String arg0, java.lang.String arg1, Object arg2, java.lang.String arg3, java.lang.String arg4) {
    }
    public FundReportBean(Object arg0) {
    }
    protected FundReportBean() {
    }
    private java.lang.String rawURL;
    private java.lang.String pubtime;
    private java.lang.String title;
    private java.lang.String filesize;
    private String uid;
    public java.lang.String getFilesize() { return filesize; }
    public java.lang.String getPubtime() { return pubtime; }
    public java.lang.String getRawURL() { return rawURL; }
    public java.lang.String getTitle() { return title; }
    public String getUid() { return uid; }
    public void setFilesize(java.lang.String filesize) { this.filesize = filesize; }
    public void setPubtime(java.lang.String pubtime) { this.pubtime = pubtime; }
    public void setRawURL(java.lang.String rawURL) { this.rawURL = rawURL; }
    public void setTitle(java.lang.String title) { this.title = title; }
    public void setUid(java.lang.String uid) { this.uid = uid; }
}
