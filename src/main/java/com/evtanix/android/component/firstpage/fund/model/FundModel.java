/*
 * Turns a fund series module's JSON into a FundModel. parse reads the series title and its "more"
 * link, then builds one FundItem for each object in "list". All fields are private and only parse
 * writes them, so a model's state comes from that single pass. The getters hand out the parsed
 * strings and the live item list.
 */
package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of funds on the fund first page (seriesProduct, seriesProductNosy, seriesProductPic):
 * title, the "more" link, and its funds ("list").
 */
public class FundModel {

    private String title;
    private String moreAction;
    /**
     * Filled by parse in the JSON array's order. Entries that are not objects are left out, so its
     * size can be smaller than the array's length.
     */
    private final List<FundItem> items = new ArrayList<>();

    /** A fund of the series: name, code, value, change, quota, topic, picture and link. */
    public static class FundItem {
        private String name;
        private String code;
        private String value;
        private String change;
        private String rateInfo;
        private String quotaAmount;
        private String quotaPercent;
        private String topicName;
        private String imageUrl;
        private String description;
        private String jumpAction;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getValue() {
            return value;
        }

        public String getChange() {
            return change;
        }

        public String getRateInfo() {
            return rateInfo;
        }

        /** Only a limited amount can be bought ("quota" with its amount in yuan). */
        public boolean isQuotaLimited() {
            // optString gives "" for a missing key, so after parse the empty check is what detects
            // an absent amount. A null value is only possible on a FundItem that parse did not
            // fill.
            return quotaAmount != null && !quotaAmount.isEmpty();
        }

        public boolean hasQuotaInfo() {
            return quotaPercent != null && !quotaPercent.isEmpty();
        }

        public String getQuotaAmount() {
            return quotaAmount;
        }

        public String getQuotaPercent() {
            return quotaPercent;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getJumpAction() {
            return jumpAction;
        }

        /**
         * Returns the same value as getJumpAction.
         */
        public String getAction() {
            return jumpAction;
        }
    }

    /** The series of the module's JSON; null without a "list". */
    public static FundModel parse(JSONObject json) {
        // optJSONArray yields null when "list" is missing or is not an array. No model is built in
        // that case, so callers must handle a null result.
        JSONArray list = json.optJSONArray("list");
        if (list == null) {
            return null;
        }
        FundModel model = new FundModel();
        // A missing title or moreAction becomes "" rather than null.
        model.title = json.optString("title");
        model.moreAction = json.optString("moreAction");
        for (int i = 0; i < list.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and that entry is
            // skipped. For example, [{..}, 5, {..}] yields two items, so item indices need not
            // match the array's indices.
            JSONObject fund = list.optJSONObject(i);
            if (fund == null) {
                continue;
            }
            FundItem item = new FundItem();
            item.name = fund.optString("name");
            item.code = fund.optString("code");
            item.value = fund.optString("value");
            item.change = fund.optString("change");
            item.rateInfo = fund.optString("rateInfo");
            item.quotaAmount = fund.optString("quotaAmount");
            item.quotaPercent = fund.optString("quotaPercent");
            item.topicName = fund.optString("topicName");
            // The picture URL comes from the key "image", not "imageUrl".
            item.imageUrl = fund.optString("image");
            item.description = fund.optString("description");
            item.jumpAction = fund.optString("jumpAction");
            model.items.add(item);
        }
        return model;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreAction() {
        return moreAction;
    }

    public List<FundItem> getItems() {
        // This is the model's own list, not a copy, so changes made through it show in the model.
        // getItemList returns the same list.
        return items;
    }

    public List<FundItem> getItemList() {
        return items;
    }
}
