/*
 * Collects the values of a fund trade in one mutable object: fund code and name, registrar, share
 * type, TA code, transaction account, trade password, amount, buy URL, and two untyped values for
 * user name and operator. Every value is set and read as given, with no checks.
 */
package com.evtanix.android.fundtrade.obj;

public class BankTradeParams {
    private java.lang.String fundCode;
    private java.lang.String fundName;
    private java.lang.String registrar;
    private java.lang.String supportShareType;
    private java.lang.String taCode;
    private java.lang.String transActionAccountId;
    private java.lang.String tradePassword;
    /**
     * A double, so the amount is binary floating point: a value such as 0.1 is held only
     * approximately, and it is 0.0 until setMoney is called.
     */
    private double money;
    /**
     * Held as given; nothing checks the URL's form.
     */
    private java.lang.String buyUrl;
    /**
     * Object-typed, so setUserName accepts any value with no conversion to text.
     */
    private java.lang.Object userName;
    private java.lang.Object operator;
    public java.lang.String getBuyUrl() { return buyUrl; }
    public java.lang.String getFundCode() { return fundCode; }
    public java.lang.String getFundName() { return fundName; }
    public double getMoney() { return money; }
    public java.lang.String getRegistrar() { return registrar; }
    public java.lang.String getSupportShareType() { return supportShareType; }
    public java.lang.String getTaCode() { return taCode; }
    public java.lang.String getTradePassword() { return tradePassword; }
    public java.lang.String getTransActionAccountId() { return transActionAccountId; }
    public void setBuyUrl(java.lang.String buyUrl) { this.buyUrl = buyUrl; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setMoney(double money) { this.money = money; }
    public void setOperator(java.lang.Object operator) { this.operator = operator; }
    public void setRegistrar(java.lang.String registrar) { this.registrar = registrar; }
    public void setSupportShareType(java.lang.String supportShareType) { this.supportShareType = supportShareType; }
    public void setTaCode(java.lang.String taCode) { this.taCode = taCode; }
    public void setTradePassword(java.lang.String tradePassword) { this.tradePassword = tradePassword; }
    public void setTransActionAccountId(java.lang.String transActionAccountId) { this.transActionAccountId = transActionAccountId; }
    public void setUserName(java.lang.Object userName) { this.userName = userName; }
}
