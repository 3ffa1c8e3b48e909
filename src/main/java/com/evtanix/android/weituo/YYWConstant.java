package com.evtanix.android.weituo;

/** The trading pages on which an operations notice (WeiTuoYunyingNotice.showAt) can show. */
public class YYWConstant {

    public static class PageShowNotice {
        public static final int NORMAL_BUY_PAGE = 1;
        public static final int NORMAL_SELL_PAGE = 2;
        public static final int CONDITION_ORDER_PAGE = 3;
        public static final int RZRQ_INDEX_PAGE = 4;
        public static final int DUIZHANGDAN_PAGE = 5;
        public static final int STOCKS_DETAIL_PAGE = 6;
    }
}
