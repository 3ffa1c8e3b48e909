/*
 * Turns the aptitudeBanner JSON into one link and a list of labels in a single static parse call;
 * the instance is filled only there and read through getters afterwards.
 */
package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The seller's qualifications (aptitudeBanner): labels with their icons, and one link for all. */
public class FundAptitude {

    private String action;
    private final List<AptitudeItem> items = new ArrayList<>();

    public static class AptitudeItem {
        private String text;
        private String iconUrl;

        public String getText() {
            return text;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }

    public static FundAptitude parse(JSONObject json) {
        JSONArray list = json.optJSONArray("list");
        // Without a "list" array the whole module is dropped: parse returns null rather than an
        // empty object, so callers must check for null.
        if (list == null) {
            return null;
        }
        FundAptitude aptitude = new FundAptitude();
        aptitude.action = json.optString("jumpAction");
        for (int i = 0; i < list.length(); i++) {
            JSONObject label = list.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so items can be shorter than the
            // array.
            if (label != null) {
                AptitudeItem item = new AptitudeItem();
                item.text = label.optString("text");
                item.iconUrl = label.optString("image");
                aptitude.items.add(item);
            }
        }
        return aptitude;
    }

    public String getAction() {
        return action;
    }

    public List<AptitudeItem> getItems() {
        return items;
    }
}
