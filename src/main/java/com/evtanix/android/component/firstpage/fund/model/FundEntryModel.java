/*
 * Parses the fund page's icon grid into a list of entries, each with four strings taken by key; a
 * model exists only when the JSON carries a "list" array.
 */
package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The fund first page's icon grid (grid): its entries ("list"). */
public class FundEntryModel {

    private final List<EntryItem> entries = new ArrayList<>();

    /** An entry: title tag, subtitle, icon and link. */
    public static class EntryItem {
        private String title;
        private String subtitle;
        private String iconUrl;
        private String action;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getAction() {
            return action;
        }
    }

    public static FundEntryModel parse(JSONObject json) {
        JSONArray list = json.optJSONArray("list");
        // No array means no grid: null is returned, not an empty model.
        if (list == null) {
            return null;
        }
        FundEntryModel model = new FundEntryModel();
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null) {
                EntryItem item = new EntryItem();
                // The title comes from the "tag" key and the subtitle from "name"; field names
                // differ from the JSON keys, so a change on either side must keep this mapping.
                item.title = entry.optString("tag");
                item.subtitle = entry.optString("name");
                item.iconUrl = entry.optString("image");
                item.action = entry.optString("jumpAction");
                model.entries.add(item);
            }
        }
        return model;
    }

    public List<EntryItem> getEntries() {
        return entries;
    }
}
