/*
 * Carries one payment line for display: fund, dates, net value, confirmed amount and volume,
 * charge, share type and check status, all held as text. Setters store values as given, and the
 * getters return them unchanged; anything unset stays null. Amounts and volumes are strings, so
 * any arithmetic needs the caller to parse them first.
 */
package com.evtanix.android.fundtrade.obj;

public class DTPaymentBean {
    /**
     * The serial number is kept as text, so leading zeros such as "000123" survive unchanged.
     */
    private java.lang.String appSheetSerialNo;
    private java.lang.String fundName;
    private java.lang.String fundCode;
    private java.lang.String seq;
    private java.lang.String transActionCfmDate;
    /**
     * The net value is text, so a value like "1.2345" keeps every digit it came with, since
     * nothing here rounds it.
     */
    private java.lang.String nav;
    private java.lang.String transActionDate;
    private java.lang.String confirmedAmountText;
    private java.lang.String num;
    private java.lang.String confirmedVolText;
    private java.lang.String checkFlagName;
    private java.lang.String shareTypeName;
    private java.lang.String chargeText;
    public java.lang.String getAppSheetSerialNo() { return appSheetSerialNo; }
    public void setAppSheetSerialNo(java.lang.String appSheetSerialNo) { this.appSheetSerialNo = appSheetSerialNo; }
    public void setChargeText(java.lang.String chargeText) { this.chargeText = chargeText; }
    public void setCheckFlagName(java.lang.String checkFlagName) { this.checkFlagName = checkFlagName; }
    public void setConfirmedAmountText(java.lang.String confirmedAmountText) { this.confirmedAmountText = confirmedAmountText; }
    public void setConfirmedVolText(java.lang.String confirmedVolText) { this.confirmedVolText = confirmedVolText; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setNav(java.lang.String nav) { this.nav = nav; }
    public void setNum(java.lang.String num) { this.num = num; }
    public void setSeq(java.lang.String seq) { this.seq = seq; }
    public void setShareTypeName(java.lang.String shareTypeName) { this.shareTypeName = shareTypeName; }
    public void setTransActionCfmDate(java.lang.String transActionCfmDate) { this.transActionCfmDate = transActionCfmDate; }
    public void setTransActionDate(java.lang.String transActionDate) { this.transActionDate = transActionDate; }
    /**
     * Getters return the stored reference directly. A null here means the matching setter was
     * never called.
     */
    public java.lang.String getFundName() { return fundName; }
    public java.lang.String getTransActionDate() { return transActionDate; }
    public java.lang.String getConfirmedAmountText() { return confirmedAmountText; }
    public java.lang.String getCheckFlagName() { return checkFlagName; }
}
