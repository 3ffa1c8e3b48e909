package com.torsazo.android.wearable;

/** Stand-in for the Torsazo wearable API (a device link to a watch, not rebuilt here). */
public class DataMap {
    public static DataMap fromByteArray(byte[] bytes) {
        return null;
    }

    public int getInt(String text) {
        return 0;
    }

    public String getString(String text) {
        return null;
    }

    public String[] getStringArray(String text) {
        return null;
    }

    public void putString(String text, String text1) {
    }

    public byte[] toByteArray() {
        return null;
    }
}
