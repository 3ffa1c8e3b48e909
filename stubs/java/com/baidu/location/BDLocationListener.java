package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK: a location service that is not rebuilt here. Without it the
 * device has no position fix: each location request answers its listeners with no location.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
