package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONObject;

/** The statistics of a fund page module: its type and id in the page's data. */
public class FundSupObj {

    private String type;
    private String id;

    public void initFromJson(JSONObject module) {
        if (module != null) {
            type = module.optString("type");
            id = module.optString("id");
        }
    }

    @Override
    public String toString() {
        return type + "." + id;
    }
}
