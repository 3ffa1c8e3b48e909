package com.evtanix.android.bank.util.businuss;

public class CookieUpdateWebView {
    public CookieUpdateWebView(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser arg0) {
    }
    protected CookieUpdateWebView() {
    }
    private com.evtanix.android.bank.melretor.activity.FundCommunityBrowser cookieUpdateListener;
    public void loadCookieUrl(java.lang.String arg0) { }
    public void setCookieUpdateListener(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser cookieUpdateListener) { this.cookieUpdateListener = cookieUpdateListener; }
}
