package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: a location service that is not rebuilt here. Without it the
 * device has no position fix: each location request answers its listeners with no location.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    /** The SDK's word on whether the connection is a mobile hot spot: it gives none here. */
    default void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
    }
}
