package com.wbtech.ums;

public class UmsAgent {
    public static void onEvent(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser arg0, java.lang.String arg1) { }
    public static void onPause(android.content.Context arg0, java.lang.String arg1, Object arg2) { }
    public static void onPause(android.content.Context arg0, java.lang.String arg1, org.json.JSONObject arg2) { }
    public static void onPause(com.evtanix.android.bank.melretor.activity.FundManagerActivity arg0, java.lang.String arg1) { }
    public static void onPause(com.evtanix.android.bank.melretor.activity.InvestorRightActivity arg0, java.lang.String arg1) { }
    public static void onPause(com.evtanix.android.bank.melretor.activity.MoreActivity arg0, java.lang.String arg1) { }
    public static void onResume(android.content.Context arg0) { }
    public static void onResume(android.support.v4.app.FragmentActivity arg0) { }
    public static void onResume(com.evtanix.android.bank.melretor.activity.BrowserActivity arg0) { }
    public static void onResume(com.evtanix.android.bank.melretor.activity.FundCommunityBrowser arg0) { }
    public static void onResume(com.evtanix.android.bank.melretor.activity.FundManagerActivity arg0) { }
    public static void onResume(com.evtanix.android.bank.melretor.activity.InvestorRightActivity arg0) { }
    public static void onResume(com.evtanix.android.bank.melretor.activity.MoreActivity arg0) { }
    public static void onResume(com.evtanix.android.bank.melretor.activity.OtherBrowserActivity arg0) { }
    public static void onResume(com.evtanix.android.bank.melretor.activity.PersonalFundActivity arg0) { }
    public static void update(android.content.Context arg0, com.evtanix.android.bank.manager.AppInitialization.UmsUpdateCallback arg1) { }
    public static void update(android.content.Context arg0, com.evtanix.android.bank.melretor.activity.MoreActivity.UpdateCallback arg1) { }
    public static void updateOnlineConfig(android.content.Context arg0) { }
}
