/*
 * Plain holder of three strings, imgUrl, url and title, each null until its setter runs and
 * returned by its getter unchanged; no checks.
 */
package com.evtanix.android.bank.manager;

public class LoginAdvBean {
    private java.lang.String imgUrl;
    private java.lang.String url;
    private java.lang.String title;
    public java.lang.String getImgUrl() { return imgUrl; }
    public java.lang.String getTitle() { return title; }
    public java.lang.String getUrl() { return url; }
    public void setImgUrl(java.lang.String imgUrl) { this.imgUrl = imgUrl; }
    public void setTitle(java.lang.String title) { this.title = title; }
    public void setUrl(java.lang.String url) { this.url = url; }
}
