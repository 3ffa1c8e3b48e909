package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A recent fund trade of the fund page's scrolling bar: who traded, when, how much, which fund,
 * and the fund app's action that opens it. From the bar's data, by key.
 */
public class FundTradeInfo {

    private String name;
    private String date;
    private String amount;
    private String fundName;
    private String action;

    /** The trades of the bar's data array (a missing entry stays null, as the bar expects). */
    public static List<FundTradeInfo> parseList(JSONArray array) {
        List<FundTradeInfo> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            FundTradeInfo info = null;
            if (object != null) {
                info = new FundTradeInfo();
                info.name = object.optString("name");
                info.date = object.optString("date");
                info.amount = object.optString("amount");
                info.fundName = object.optString("fundName");
                info.action = object.optString("action");
            }
            result.add(info);
        }
        return result;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getFundName() {
        return fundName;
    }

    public String getAction() {
        return action;
    }
}
