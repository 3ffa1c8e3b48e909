package com.evtanix.android.component.fenshitab.danmaku.interaction;

/** Hears the stock's quote: price, change, limit-up and limit-down prices (as shown). */
public interface DanmakuHQDataUpdater {

    void onDataUpdate(String curPrice, String zf, String ztPrice, String dtPrice);
}
