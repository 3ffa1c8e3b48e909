package com.baidu.location;

/** Stand-in for the Baidu location SDK (a location service that is not rebuilt here). */
public class BDLocation {
    private String addrStr;
    private String city;
    private String district;
    private double latitude;
    private int locType;
    private double longitude;
    private String province;

    public static String TypeNetWorkLocation;

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }
}
