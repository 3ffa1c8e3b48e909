package com.evtanix.android.bank.manager;

public class LaunchLogoBean {
    private java.lang.String startTime;
    private boolean endTime;
    private boolean imgUrl;
    private java.lang.String imagelink;
    public boolean getEndTime() { return endTime; }
    public java.lang.String getImagelink() { return imagelink; }
    public boolean getImgUrl() { return imgUrl; }
    public java.lang.String getStartTime() { return startTime; }
    public void setEndTime(java.lang.String endTime) { this.endTime = endTime; }
    public void setImagelink(java.lang.String imagelink) { this.imagelink = imagelink; }
    public void setImgUrl(java.lang.String imgUrl) { this.imgUrl = imgUrl; }
    public void setStartTime(java.lang.String startTime) { this.startTime = startTime; }
}
