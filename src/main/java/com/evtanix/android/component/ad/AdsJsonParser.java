package com.evtanix.android.component.ad;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

/** Reads the ads of one position (type) out of the ad server's list: {"adlist": {type: {...}}}. */
public class AdsJsonParser {

    /** The ads of type in the list; null without a list or such ads. */
    public static JSONObject parseAdsDataByType(JSONObject ads, String type) {
        if (ads == null || type == null) {
            return null;
        }
        JSONObject list = ads.optJSONObject(HxAdManager.ADLIST);
        return list == null ? null : list.optJSONObject(type);
    }

    public static JSONObject parseAdsDataByType(String ads, String type) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        try {
            return parseAdsDataByType(new JSONObject(ads), type);
        } catch (JSONException e) {
            Logger.printStackTrace(e);
            return null;
        }
    }
}
