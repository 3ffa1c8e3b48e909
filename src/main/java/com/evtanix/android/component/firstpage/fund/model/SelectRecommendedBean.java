package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** The fund first page's "choiceRcmd" module (精选推荐): its title and its list of recommended funds. */
public class SelectRecommendedBean extends FundSupObj {

    private String title;
    private JSONArray list;

    public static SelectRecommendedBean fromJson(JSONObject module) {
        SelectRecommendedBean bean = new SelectRecommendedBean();
        bean.initFromJson(module);
        bean.title = module.optString("title");
        bean.list = module.optJSONArray("list");
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public JSONArray getList() {
        return list;
    }
}
