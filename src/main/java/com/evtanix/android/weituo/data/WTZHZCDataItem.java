package com.evtanix.android.weituo.data;

/** The kept total assets of an account (综合资产, type 2), from a holdings answer that carried the capital. */
public class WTZHZCDataItem extends AbsWTDataItem {

    public static final int TYPE = 2;

    public WTZHZCDataItem() {
        super(TYPE);
    }
}
