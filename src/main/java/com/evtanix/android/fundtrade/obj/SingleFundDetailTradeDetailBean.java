/*
 * Holds one trade record of a single fund's detail: business code and name, application serial
 * number, confirmed volume and amount, net asset value, dividend-or-share value, and the
 * application and transaction dates. Every field is a String stored as passed and read back
 * unchanged; businessName has a setter but no getter here.
 */
package com.evtanix.android.fundtrade.obj;

public class SingleFundDetailTradeDetailBean {
    private java.lang.String businessCode;
    private java.lang.String appsheetserialNo;
    /**
     * Volume, amount and nav are text, not numbers, so callers parse or format them themselves.
     */
    private java.lang.String confirmedVol;
    private java.lang.String confirmedAmount;
    private java.lang.String transactionDate;
    private java.lang.String dividendorShare;
    private java.lang.String businessName;
    /**
     * Two dates are kept apart, the application date and the transaction date, each set through
     * its own setter.
     */
    private java.lang.String applicationDate;
    private java.lang.String nav;
    public java.lang.String getApplicationDate() { return applicationDate; }
    public java.lang.String getAppsheetserialNo() { return appsheetserialNo; }
    public java.lang.String getBusinessCode() { return businessCode; }
    public java.lang.String getConfirmedAmount() { return confirmedAmount; }
    public java.lang.String getConfirmedVol() { return confirmedVol; }
    public java.lang.String getDividendorShare() { return dividendorShare; }
    public java.lang.String getNav() { return nav; }
    public java.lang.String getTransactionDate() { return transactionDate; }
    public void setApplicationDate(java.lang.String applicationDate) { this.applicationDate = applicationDate; }
    public void setAppsheetserialNo(java.lang.String appsheetserialNo) { this.appsheetserialNo = appsheetserialNo; }
    public void setBusinessCode(java.lang.String businessCode) { this.businessCode = businessCode; }
    public void setBusinessName(java.lang.String businessName) { this.businessName = businessName; }
    public void setConfirmedAmount(java.lang.String confirmedAmount) { this.confirmedAmount = confirmedAmount; }
    public void setConfirmedVol(java.lang.String confirmedVol) { this.confirmedVol = confirmedVol; }
    public void setDividendorShare(java.lang.String dividendorShare) { this.dividendorShare = dividendorShare; }
    public void setNav(java.lang.String nav) { this.nav = nav; }
    public void setTransactionDate(java.lang.String transactionDate) { this.transactionDate = transactionDate; }
}
