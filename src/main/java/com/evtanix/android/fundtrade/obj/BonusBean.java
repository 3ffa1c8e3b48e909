/*
 * A plain mutable holder for one bonus record: its bonus, id, time, fund code, amount and type
 * text, all kept as strings as given.
 */
package com.evtanix.android.fundtrade.obj;

public class BonusBean {
    private String bonus;
    private java.lang.String id;
    private java.lang.String time;
    private java.lang.String fundCode;
    /**
     * The amount is a string, so it keeps its text form and must be parsed before any sum; it is
     * null until set.
     */
    private java.lang.String money;
    private java.lang.String typeText;
    public String getBonus() { return bonus; }
    public java.lang.String getFundCode() { return fundCode; }
    public java.lang.String getMoney() { return money; }
    public java.lang.String getTime() { return time; }
    public java.lang.String getTypeText() { return typeText; }
    public void setBonus(java.lang.String bonus) { this.bonus = bonus; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setMoney(java.lang.String money) { this.money = money; }
    public void setTime(java.lang.String time) { this.time = time; }
    public void setTypeText(java.lang.String typeText) { this.typeText = typeText; }
}
