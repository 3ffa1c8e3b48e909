package com.baidu.location;

/** Stand-in for the Baidu location SDK (a location service that is not rebuilt here). */
public class LocationClient {
    private Object locOption;
    private boolean started;

    public boolean isStarted() {
        return started;
    }

    public void registerLocationListener(Object arg) {
    }

    public int requestLocation() {
        return 0;
    }

    public void setLocOption(Object arg) {
        this.locOption = arg;
    }

    public void start() {
    }

    public void stop() {
    }

    public void unRegisterLocationListener(Object arg) {
    }
}
