package com.evtanix.android.view.chicang;

/**
 * A held fund of the capital page's fund list (CapitalFundListTable): its code and name, market
 * value, today's ratio, last net value, total income and trade date (yyyyMMdd).
 */
public class DayRatioModel {

    private String fundCode;
    private String fundName;
    private String marketValue;
    private String todayRatio;
    private String netValue;
    private String totalIncome;
    private String tradeDate;

    public DayRatioModel(String fundCode, String fundName, String marketValue, String todayRatio,
            String netValue, String totalIncome, String tradeDate) {
        this.fundCode = fundCode;
        this.fundName = fundName;
        this.marketValue = marketValue;
        this.todayRatio = todayRatio;
        this.netValue = netValue;
        this.totalIncome = totalIncome;
        this.tradeDate = tradeDate;
    }

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public String getTodayRatio() {
        return todayRatio;
    }

    public String getNetValue() {
        return netValue;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getTradeDate() {
        return tradeDate;
    }
}
