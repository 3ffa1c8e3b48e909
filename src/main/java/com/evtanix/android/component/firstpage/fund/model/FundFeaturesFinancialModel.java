/*
 * Parses the financeThemeNew module into a title and a list of featured funds in one static parse;
 * entries keep the server's order and elements that are not objects are dropped.
 */
package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A titled row of featured funds (financeThemeNew): each with its name, value, rate and link. */
public class FundFeaturesFinancialModel {

    private String title;
    private final List<FeatureItem> items = new ArrayList<>();

    public static class FeatureItem {
        private String name;
        private String value;
        private String rate;
        private String action;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getRate() {
            return rate;
        }

        public String getAction() {
            return action;
        }
    }

    public static FundFeaturesFinancialModel parse(JSONObject json) {
        JSONArray list = json.optJSONArray("list");
        // A missing or non-array "list" makes parse return null even when a title is present, so a
        // title alone never yields a module.
        if (list == null) {
            return null;
        }
        FundFeaturesFinancialModel model = new FundFeaturesFinancialModel();
        model.title = json.optString("title");
        for (int i = 0; i < list.length(); i++) {
            JSONObject feature = list.optJSONObject(i);
            if (feature != null) {
                FeatureItem item = new FeatureItem();
                // All four values, name, value, rate and the jumpAction link, stay strings; no
                // numeric check happens here, so formatting is left to the view.
                item.name = feature.optString("name");
                item.value = feature.optString("value");
                item.rate = feature.optString("rate");
                item.action = feature.optString("jumpAction");
                model.items.add(item);
            }
        }
        return model;
    }

    public String getTitle() {
        return title;
    }

    public List<FeatureItem> getItems() {
        return items;
    }
}
