package com.baidu.location;

/** Stand-in for the Baidu location SDK (a location service that is not rebuilt here). */
public class LocationClientOption {
}

