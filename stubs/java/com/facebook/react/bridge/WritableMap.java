/*
 * Stand-in for React Native's map of an event's values (the host is not rebuilt; see README).
 */
package com.facebook.react.bridge;

public interface WritableMap {

    void putInt(String key, int value);

    void putString(String key, String value);
}
