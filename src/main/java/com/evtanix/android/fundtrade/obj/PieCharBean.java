/*
 * Holds one pie slice as three strings: name, percentage and value. Setters store them, and
 * getters return the name and percentage.
 */
package com.evtanix.android.fundtrade.obj;

public class PieCharBean {
    private java.lang.String val;
    private java.lang.String pct;
    private java.lang.String name;
    public String getName() { return name; }
    public java.lang.String getPct() { return pct; }
    public void setName(java.lang.String name) { this.name = name; }
    public void setPct(java.lang.String pct) { this.pct = pct; }
    public void setVal(java.lang.String val) { this.val = val; }
}
