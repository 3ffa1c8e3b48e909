package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

/** The finance themes module (financeTheme): its title and themes ("list", read by ThemeItem). */
public class FinanceThemeBean {

    private String title;
    private JSONArray themeList;

    public static FinanceThemeBean parse(JSONObject json) {
        FinanceThemeBean bean = new FinanceThemeBean();
        bean.title = json.optString("title");
        bean.themeList = json.optJSONArray("list");
        return bean;
    }

    public String getTitle() {
        return title;
    }

    public JSONArray getThemeList() {
        return themeList;
    }
}
