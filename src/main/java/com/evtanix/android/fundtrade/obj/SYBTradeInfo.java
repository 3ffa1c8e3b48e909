/*
 * Holds the inputs of one trade as plain mutable fields: a money amount, the source and target
 * fund codes, the fund's name, type and share types, the TA code, the transaction account and the
 * trade password. Each setter stores its argument as given and each getter returns the stored
 * value, with no checks or conversion, so null and empty strings pass through unchanged.
 */
package com.evtanix.android.fundtrade.obj;

public class SYBTradeInfo {
    /**
     * Kept as a double, unlike the text fields around it; a new instance holds 0.0 until setMoney
     * is called.
     */
    private double money;
    private java.lang.String codeOfTargetFund;
    private java.lang.String fundName;
    private java.lang.String taCode;
    private java.lang.String transactionAccountId;
    private java.lang.String tradePassword;
    private java.lang.String fundCode;
    private java.lang.String targetShareType;
    private java.lang.String fundType;
    private java.lang.String supportShareType;
    /**
     * Typed Object, so setUserName accepts any value, not only a String.
     */
    private java.lang.Object userName;
    public java.lang.String getCodeOfTargetFund() { return codeOfTargetFund; }
    public java.lang.String getFundCode() { return fundCode; }
    public java.lang.String getFundName() { return fundName; }
    public java.lang.String getFundType() { return fundType; }
    public double getMoney() { return money; }
    public java.lang.String getTaCode() { return taCode; }
    public java.lang.String getTargetShareType() { return targetShareType; }
    public java.lang.String getTransactionAccountId() { return transactionAccountId; }
    public void setCodeOfTargetFund(java.lang.String codeOfTargetFund) { this.codeOfTargetFund = codeOfTargetFund; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setFundType(java.lang.String fundType) { this.fundType = fundType; }
    public void setMoney(double money) { this.money = money; }
    public void setSupportShareType(java.lang.String supportShareType) { this.supportShareType = supportShareType; }
    public void setTaCode(java.lang.String taCode) { this.taCode = taCode; }
    public void setTargetShareType(java.lang.String targetShareType) { this.targetShareType = targetShareType; }
    public void setTradePassword(java.lang.String tradePassword) { this.tradePassword = tradePassword; }
    public void setTransactionAccountId(java.lang.String transactionAccountId) { this.transactionAccountId = transactionAccountId; }
    public void setUserName(java.lang.Object userName) { this.userName = userName; }
}
