/*
 * Holds one fund that can be converted into another: the source fund's code, name and share type;
 * the target fund's share type, code, name and risk level; a discount flag; and a minimum amount.
 */
package com.evtanix.android.fundtrade.obj;

public class ConvertQueryFundBean {
    private java.lang.String fundCode;
    private java.lang.String fundName;
    private java.lang.String shareType;
    private java.lang.String shareTypeOfTargetFund;
    private java.lang.String fundCodeOfTargetFund;
    private java.lang.String fundNameOfTargetFund;
    private java.lang.String riskLevelOfTargetFund;
    /**
     * An int, so an unset flag reads as 0 and cannot be told apart from a flag set to 0.
     */
    private int discountFlag;
    /**
     * Kept as a string, so the minimum compares as text unless parsed, and it is null until set.
     */
    private java.lang.String minBidsAmountByIndi;
    /**
     * The getters return the stored values unchanged; no getter turns a string into a number.
     */
    public int getDiscountFlag() { return discountFlag; }
    public java.lang.String getFundCodeOfTargetFund() { return fundCodeOfTargetFund; }
    public java.lang.String getFundNameOfTargetFund() { return fundNameOfTargetFund; }
    public String getMinBidsAmountByIndi() { return minBidsAmountByIndi; }
    public java.lang.String getRiskLevelOfTargetFund() { return riskLevelOfTargetFund; }
    public java.lang.String getShareTypeOfTargetFund() { return shareTypeOfTargetFund; }
    public void setDiscountFlag(int discountFlag) { this.discountFlag = discountFlag; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundCodeOfTargetFund(java.lang.String fundCodeOfTargetFund) { this.fundCodeOfTargetFund = fundCodeOfTargetFund; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setFundNameOfTargetFund(java.lang.String fundNameOfTargetFund) { this.fundNameOfTargetFund = fundNameOfTargetFund; }
    public void setMinBidsAmountByIndi(java.lang.String minBidsAmountByIndi) { this.minBidsAmountByIndi = minBidsAmountByIndi; }
    public void setRiskLevelOfTargetFund(java.lang.String riskLevelOfTargetFund) { this.riskLevelOfTargetFund = riskLevelOfTargetFund; }
    public void setShareType(java.lang.String shareType) { this.shareType = shareType; }
    public void setShareTypeOfTargetFund(java.lang.String shareTypeOfTargetFund) { this.shareTypeOfTargetFund = shareTypeOfTargetFund; }
}
