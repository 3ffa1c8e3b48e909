/*
 * Exposes one static parse entry point that takes a JSON array.
 */
package com.evtanix.android.fundtrade.obj;

public class HomeRecommendFundItem {
    public static java.util.ArrayList<com.evtanix.android.fundtrade.obj.HomeRecommendFundItem> parseHomeRecommendFundItems(org.json.JSONArray arg0) { return null; }
}
