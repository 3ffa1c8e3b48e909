package com.evtanix.plugininterface;

/**
 * A deal of today (当日成交) of one stock: its price, amount, date (yyyyMMdd) and time as the trade
 * server sends them, buy or sell, and the profit that a sale realized (shiXianYingKui).
 */
public class DRCJModel {

    public String stockCode;
    public String stockName;
    public String chengjiaoPrice;
    public String chengjiaoNum;
    public String chengjiaoDate;
    public String chengjiaoTime;
    public boolean isBuy;
    public double shiXianYingKui;
}
