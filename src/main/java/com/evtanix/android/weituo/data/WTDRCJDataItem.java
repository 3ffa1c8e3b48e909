package com.evtanix.android.weituo.data;

/** The kept deals of today of an account (当日成交, type 4), with when they were refreshed. */
public class WTDRCJDataItem extends AbsWTDataItem {

    public static final int TYPE = 4;

    private long refreshTime;

    public WTDRCJDataItem() {
        super(TYPE);
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return refreshTime;
    }
}
