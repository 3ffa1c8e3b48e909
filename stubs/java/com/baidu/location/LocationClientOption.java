package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: a location service that is not rebuilt here. Without it the
 * device has no position fix: each location request answers its listeners with no location.
 */
public class LocationClientOption {

    private boolean openGps;
    private String addrType;
    private String coorType;
    private boolean cacheDisabled;
    private int priority;
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void disableCache(boolean disabled) {
        this.cacheDisabled = disabled;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /** Milliseconds between two scans; 0 for a single one. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
