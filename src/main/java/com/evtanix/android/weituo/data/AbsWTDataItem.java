package com.evtanix.android.weituo.data;

public class AbsWTDataItem {
}
