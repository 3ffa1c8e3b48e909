package com.evtanix.android.component.firstpage.fund.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A recent fund trade of the fund page's scrolling bar: who traded (a), when (b), how much (c),
 * which fund (d), and the fund app's action that opens it (e). From the bar's data, by key.
 */
public class FundTradeInfo {

    private String name;
    private String date;
    private String amount;
    private String fundName;
    private String action;

    /** The trades of the bar's data array (a missing entry stays null, as the bar expects). */
    public static List<FundTradeInfo> a(JSONArray array) {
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

    public String a() {
        return name;
    }

    public String b() {
        return date;
    }

    public String c() {
        return amount;
    }

    public String d() {
        return fundName;
    }

    public String e() {
        return action;
    }
}
