package com.evtanix.android.bank.manager;

public class SingleFundCache {
    public static Object addFundInfo(com.evtanix.android.bank.manager.FundInfo arg0, android.support.v4.app.FragmentActivity arg1) { return null; }
    public static java.util.List<com.evtanix.android.bank.manager.FundInfo> getFundsInfo(android.support.v4.app.FragmentActivity arg0) { return null; }
    public static com.evtanix.android.bank.manager.SingleFundCache getInstance() { return null; }
}
