/*
 * Parses the hotTopics module: a header with a title and a "more" link plus its label, then topics
 * in the server's order, each a name, rate, value and link held as strings.
 */
package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The hot investment topics (hotTopics): title, the "more" link with its text, and the topics. */
public class FundInvestmentModel {

    private String title;
    private String moreText;
    private String moreAction;
    private final List<InvestmentItem> items = new ArrayList<>();

    public static class InvestmentItem {
        private String name;
        private String rate;
        private String value;
        private String action;

        public String getName() {
            return name;
        }

        public String getRate() {
            return rate;
        }

        public String getValue() {
            return value;
        }

        public String getAction() {
            return action;
        }
    }

    public static FundInvestmentModel parse(JSONObject json) {
        JSONArray list = json.optJSONArray("list");
        // The list array decides whether the module exists at all: without it null is returned
        // even if the title and more link are present.
        if (list == null) {
            return null;
        }
        FundInvestmentModel model = new FundInvestmentModel();
        model.title = json.optString("title");
        model.moreText = json.optString("moreText");
        // moreAction is read from its own key, separate from each topic's jumpAction, so the
        // header link and the topic links never share a field.
        model.moreAction = json.optString("moreAction");
        for (int i = 0; i < list.length(); i++) {
            JSONObject topic = list.optJSONObject(i);
            // Non-object elements are skipped, so items can hold fewer topics than the array.
            if (topic != null) {
                InvestmentItem item = new InvestmentItem();
                item.name = topic.optString("name");
                item.rate = topic.optString("rate");
                item.value = topic.optString("value");
                item.action = topic.optString("jumpAction");
                model.items.add(item);
            }
        }
        return model;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreText() {
        return moreText;
    }

    public String getMoreAction() {
        return moreAction;
    }

    public List<InvestmentItem> getItems() {
        return items;
    }
}
