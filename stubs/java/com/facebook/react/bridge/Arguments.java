/*
 * Stand-in for React Native's Arguments (the host is not rebuilt; see README): a map of an event's
 * values, kept in Java (React Native's own map lives in its native library).
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public class Arguments {

    public static WritableMap createMap() {
        HashMap<String, Object> values = new HashMap<>();
        return new WritableMap() {
            @Override
            public void putInt(String key, int value) {
                values.put(key, value);
            }

            @Override
            public void putString(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }
}
