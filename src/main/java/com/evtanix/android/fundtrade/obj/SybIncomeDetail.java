package com.evtanix.android.fundtrade.obj;

public class SybIncomeDetail {
    private java.lang.String fundCode;
    private java.lang.String fundName;
    private java.lang.String totalVol;
    private java.lang.String fundIncome;
    private java.lang.String yield;
    private java.lang.String yesterdayIncome;
    private java.lang.String incomeDate;
    public java.lang.String getFundCode() { return fundCode; }
    public String getIncomeDate() { return incomeDate; }
    public String getYesterdayIncome() { return yesterdayIncome; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundIncome(java.lang.String fundIncome) { this.fundIncome = fundIncome; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setIncomeDate(java.lang.String incomeDate) { this.incomeDate = incomeDate; }
    public void setTotalVol(java.lang.String totalVol) { this.totalVol = totalVol; }
    public void setYesterdayIncome(java.lang.String yesterdayIncome) { this.yesterdayIncome = yesterdayIncome; }
    public void setYield(java.lang.String yield) { this.yield = yield; }
}
