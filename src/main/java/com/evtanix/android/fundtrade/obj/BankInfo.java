/*
 * A plain mutable holder for a bank's entry: code, class name, capital method, prefix, name, a
 * quick flag, version and three more strings. The class itself does no checking or conversion.
 */
package com.evtanix.android.fundtrade.obj;

public class BankInfo {
    private java.lang.String bankCode;
    private java.lang.String className;
    /**
     * Declared with the short String type while its neighbours spell out java.lang.String; both
     * name the same class.
     */
    private String capitalMethod;
    private java.lang.String bankPre;
    private java.lang.String bankName;
    private java.lang.String ableQuick;
    private java.lang.String version;
    private java.lang.String mob_up;
    /**
     * The limits are kept as strings as given, so a caller must parse them before comparing
     * amounts, and an unset limit is null rather than zero.
     */
    private java.lang.String single_limit;
    private java.lang.String day_limit;
    /**
     * Every getter returns the field as stored, and each field is null until its setter runs,
     * since the class has only the default constructor.
     */
    public java.lang.String getBankCode() { return bankCode; }
    public java.lang.String getBankName() { return bankName; }
    public java.lang.String getBankPre() { return bankPre; }
    public String getCapitalMethod() { return capitalMethod; }
    public java.lang.String getClassName() { return className; }
    public java.lang.String getDay_limit() { return day_limit; }
    public java.lang.String getMob_up() { return mob_up; }
    public java.lang.String getSingle_limit() { return single_limit; }
    public java.lang.String getVersion() { return version; }
    public void setAbleQuick(java.lang.String ableQuick) { this.ableQuick = ableQuick; }
    public void setBankCode(java.lang.String bankCode) { this.bankCode = bankCode; }
    public void setBankName(java.lang.String bankName) { this.bankName = bankName; }
    public void setBankPre(java.lang.String bankPre) { this.bankPre = bankPre; }
    public void setCapitalMethod(java.lang.String capitalMethod) { this.capitalMethod = capitalMethod; }
    public void setClassName(java.lang.String className) { this.className = className; }
    public void setDay_limit(java.lang.String day_limit) { this.day_limit = day_limit; }
    public void setMob_up(java.lang.String mob_up) { this.mob_up = mob_up; }
    public void setSingle_limit(java.lang.String single_limit) { this.single_limit = single_limit; }
    public void setVersion(java.lang.String version) { this.version = version; }
}
