/*
 * Stores one day's income record for a fund holding: customer and accounts, fund code, yield,
 * confirmed volume, confirmation date, income and yesterday's income, net value and yesterday's
 * net value, a ratio and two flags. All are strings set one by one. Getters hand back the exact
 * stored text, and unset fields are null.
 */
package com.evtanix.android.fundtrade.obj;

public class DailyIncomeBean {
    private java.lang.String custId;
    private java.lang.String taAccountId;
    private java.lang.String fundCode;
    private java.lang.String yield;
    private java.lang.String confirmedVol;
    private java.lang.String transactionCfmDate;
    private java.lang.String transactionAccountId;
    private java.lang.String income;
    private java.lang.String yesterdayNav;
    private java.lang.String nav;
    /**
     * The field, getter and setter all use this exact spelling, so renaming one means renaming all
     * three.
     */
    private java.lang.String navratIo;
    private java.lang.String yesterdayIncome;
    /**
     * Both flags are free text that no method checks, so readers can only compare them as strings.
     */
    private java.lang.String workflag;
    private java.lang.String fundsplitflag;
    public java.lang.String getConfirmedVol() { return confirmedVol; }
    public java.lang.String getFundsplitflag() { return fundsplitflag; }
    public java.lang.String getIncome() { return income; }
    /**
     * Today's and yesterday's net values are stored apart, and nothing here computes the change
     * between them; "1.02" and "1.00" simply stay two strings.
     */
    public java.lang.String getNav() { return nav; }
    public java.lang.String getNavratIo() { return navratIo; }
    public java.lang.String getTransactionCfmDate() { return transactionCfmDate; }
    public java.lang.String getWorkflag() { return workflag; }
    public java.lang.String getYesterdayIncome() { return yesterdayIncome; }
    public void setConfirmedVol(java.lang.String confirmedVol) { this.confirmedVol = confirmedVol; }
    public void setCustId(java.lang.String custId) { this.custId = custId; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundsplitflag(java.lang.String fundsplitflag) { this.fundsplitflag = fundsplitflag; }
    public void setIncome(java.lang.String income) { this.income = income; }
    public void setNav(java.lang.String nav) { this.nav = nav; }
    public void setNavratIo(java.lang.String navratIo) { this.navratIo = navratIo; }
    public void setTaAccountId(java.lang.String taAccountId) { this.taAccountId = taAccountId; }
    public void setTransactionAccountId(java.lang.String transactionAccountId) { this.transactionAccountId = transactionAccountId; }
    public void setTransactionCfmDate(java.lang.String transactionCfmDate) { this.transactionCfmDate = transactionCfmDate; }
    public void setWorkflag(java.lang.String workflag) { this.workflag = workflag; }
    public void setYesterdayIncome(java.lang.String yesterdayIncome) { this.yesterdayIncome = yesterdayIncome; }
    public void setYesterdayNav(java.lang.String yesterdayNav) { this.yesterdayNav = yesterdayNav; }
    public void setYield(java.lang.String yield) { this.yield = yield; }
}
