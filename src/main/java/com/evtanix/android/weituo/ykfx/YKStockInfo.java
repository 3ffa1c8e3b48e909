package com.evtanix.android.weituo.ykfx;

public class YKStockInfo {
}
