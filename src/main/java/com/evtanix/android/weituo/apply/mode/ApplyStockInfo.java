package com.evtanix.android.weituo.apply.mode;

/** An account's new-share application settings: the time ("HHmm") it applies or is reminded at. */
public class ApplyStockInfo {

    public final String account;
    public final String applyTime;

    public ApplyStockInfo(String account, String applyTime) {
        this.account = account;
        this.applyTime = applyTime;
    }
}
