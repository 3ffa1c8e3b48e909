package com.evtanix.android.weituo.ykfx;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * A stock of the profit-and-loss pages: the stock (code also under code), its holding as the
 * holdings list shows it (chicang, shizhi, yingkui ...: texts as the server sends them), and the
 * profit of a holding period (start, build, clear and end dates, profit and its rate).
 */
public class YKStockInfo extends EQBasicStockInfo {

    public String code;

    public String chicang;
    public String keyong;
    public String chenben;
    public String xianjia;
    public String shizhi;
    public String yingkui;
    public String yingkuibi;
    public String dryk;
    public String drykB;
    public String cangwei;
    public String needRefresh;
    public String holdCount;
    public String costPrice;
    public String amount;

    public String yingKui;
    public String yingKuiRate;
    public String profit;
    public String profitAmount;
    public String profitRate;
    public String profitRatio;
    public String profitValue;
    public String rateText;

    public String startDate;
    public String startDateText;
    public String openDate;
    public String buildDate;
    public String clearDate;
    public String endDate;
    public int holdDays;

    public boolean flag;
    public boolean isHolding = true;
    public boolean hasBadYingKui;
    public boolean noProfitData;
    public boolean profitUnavailable;

    public YKStockInfo() {
    }

    public YKStockInfo(String stockName, String stockCode) {
        super(stockName, stockCode);
        this.code = stockCode;
    }
}
