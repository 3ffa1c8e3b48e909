package com.evtanix.android.bank.manager;

public class FundSearchHistory {
    private java.lang.String id;
    private java.lang.String name;
    public java.lang.String getId() { return id; }
    public java.lang.String getName() { return name; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setName(java.lang.String name) { this.name = name; }
    public long saveTime;
    public void setSaveTime(long arg0) { this.saveTime = arg0; }
}
