package com.baidu.location;

/** Stand-in for the Baidu location SDK (a location service that is not rebuilt here). */
public class LocationClientOption {
    private String addrType;
    private String coorType;
    private boolean openGps;
    private int priority;
    private int scanSpan;

    public void disableCache(boolean flag) {
    }

    public void setAddrType(String text) {
        this.addrType = text;
    }

    public void setCoorType(String text) {
        this.coorType = text;
    }

    public void setOpenGps(boolean flag) {
        this.openGps = flag;
    }

    public void setPriority(int value) {
        this.priority = value;
    }

    public void setScanSpan(int value) {
        this.scanSpan = value;
    }
}
