package com.evtanix.android.fundtrade.obj;

public class MoneyFundDiagnoseInfo {
    private int rate;
    private String data;
    private String key;
    public String getData() { return data; }
    public String getKey() { return key; }
    public int getRate() { return rate; }
    public static Object parseMoneyFundDiagnoseInfos(org.json.JSONArray arg0) { return null; }
}
