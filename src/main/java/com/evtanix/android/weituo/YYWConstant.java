package com.evtanix.android.weituo;

public class YYWConstant {

    public static class PageShowNotice {
    }
}
