package com.evtanix.android.weituo.data;

/** The kept holdings list of an account (持仓列表, type 1): its rows as the holdings page showed them. */
public class WTCCLBDataItem extends AbsWTDataItem {

    public static final int TYPE = 1;

    public WTCCLBDataItem() {
        super(TYPE);
    }
}
