package com.evtanix.android.bank.manager;

public class NewFundObj {
    private java.lang.String id;
    private java.lang.String name;
    private java.lang.String type;
    private java.lang.String rgbTime;
    private java.lang.String rgeTime;
    private java.lang.String buy;
    private java.lang.String ztsg;
    private java.lang.String zdje;
    private java.lang.String desc;
    public java.lang.String getDesc() { return desc; }
    public java.lang.String getId() { return id; }
    public java.lang.String getName() { return name; }
    public java.lang.String getRgbTime() { return rgbTime; }
    public java.lang.String getRgeTime() { return rgeTime; }
    public java.lang.String getType() { return type; }
    public java.lang.String getZdje() { return zdje; }
    public void setBuy(java.lang.String buy) { this.buy = buy; }
    public void setDesc(java.lang.String desc) { this.desc = desc; }
    public void setId(java.lang.String id) { this.id = id; }
    public void setName(java.lang.String name) { this.name = name; }
    public void setRgbTime(java.lang.String rgbTime) { this.rgbTime = rgbTime; }
    public void setRgeTime(java.lang.String rgeTime) { this.rgeTime = rgeTime; }
    public void setType(java.lang.String type) { this.type = type; }
    public void setZdje(java.lang.String zdje) { this.zdje = zdje; }
    public void setZtsg(java.lang.String ztsg) { this.ztsg = ztsg; }
}
