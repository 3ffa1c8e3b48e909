package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: a location service that is not rebuilt here. Without it the
 * device has no position fix: each location request answers its listeners with no location.
 */
public class BDLocation {

    /** No position could be had. */
    public static final int TypeNone = 0;
    /** A position found through the network. */
    public static final int TypeNetWorkLocation = 1;

    private int locType = TypeNone;
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String addrStr;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
