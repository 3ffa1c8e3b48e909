package com.evtanix.android.fundtrade.obj;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** One bar of a money fund's diagnosis: its label (key), its shown value (data) and its height as a share of the bar (rate, 0 to 1). */
public class MoneyFundDiagnoseInfo {
    private float rate;
    private String data;
    private String key;
    public String getData() { return data; }
    public String getKey() { return key; }
    public float getRate() { return rate; }

    /** The bars of one period's array [{"key", "data", "rate"}]. */
    public static ArrayList<MoneyFundDiagnoseInfo> parseMoneyFundDiagnoseInfos(JSONArray array) {
        ArrayList<MoneyFundDiagnoseInfo> infos = new ArrayList<MoneyFundDiagnoseInfo>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                MoneyFundDiagnoseInfo info = new MoneyFundDiagnoseInfo();
                info.key = json.optString("key");
                info.data = json.optString("data");
                info.rate = (float) json.optDouble("rate", 0);
                infos.add(info);
            }
        }
        return infos;
    }
}
