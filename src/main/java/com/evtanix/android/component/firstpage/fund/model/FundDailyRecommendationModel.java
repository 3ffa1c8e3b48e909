/*
 * Reads today's recommended fund from one JSON object in a single static parse; every field is a
 * string copied by key, and day and night artwork are kept apart so the view can choose by theme.
 */
package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONObject;

/** Today's recommended fund (todayRcmd): title, tag, rate and its kind, description, pictures and link. */
public class FundDailyRecommendationModel {

    private String title;
    private String tag;
    private String rate;
    private String rateType;
    private String description;
    private String iconDayUrl;
    private String iconNightUrl;
    private String bannerDayUrl;
    private String bannerNightUrl;
    private String action;

    public static FundDailyRecommendationModel parse(JSONObject json) {
        // The title key is the only one checked: without it parse returns null, while any other
        // missing key still gives an object.
        if (!json.has("title")) {
            return null;
        }
        FundDailyRecommendationModel model = new FundDailyRecommendationModel();
        model.title = json.optString("title");
        model.tag = json.optString("tag");
        // rate and rateType stay as the server's text; nothing here parses them as numbers, so a
        // malformed rate cannot make parse fail.
        model.rate = json.optString("rate");
        model.rateType = json.optString("rateType");
        model.description = json.optString("description");
        // The keys icon and image hold the day pictures; their _night counterparts fill the night
        // fields.
        model.iconDayUrl = json.optString("icon");
        model.iconNightUrl = json.optString("icon_night");
        model.bannerDayUrl = json.optString("image");
        model.bannerNightUrl = json.optString("image_night");
        model.action = json.optString("jumpAction");
        return model;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getRate() {
        return rate;
    }

    public String getRateType() {
        return rateType;
    }

    public String getDescription() {
        return description;
    }

    public String getIconDayUrl() {
        return iconDayUrl;
    }

    public String getIconNightUrl() {
        return iconNightUrl;
    }

    public String getBannerDayUrl() {
        return bannerDayUrl;
    }

    public String getBannerNightUrl() {
        return bannerNightUrl;
    }

    public String getAction() {
        return action;
    }
}
