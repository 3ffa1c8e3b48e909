package com.torsazo.android.wearable;

/** Stand-in for the Torsazo wearable API (a device link to a watch, not rebuilt here). */
public class Wearable {
    public static String API;

    public static String DataApi;

    public static String MessageApi;

    public static String NodeApi;
}
