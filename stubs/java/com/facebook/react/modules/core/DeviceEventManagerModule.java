/*
 * Stand-in for React Native's device event module (the host is not rebuilt; see README): the JS
 * module that native code sends events to.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
