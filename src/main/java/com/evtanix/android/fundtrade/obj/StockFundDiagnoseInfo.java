package com.evtanix.android.fundtrade.obj;

public class StockFundDiagnoseInfo {
    private String[] keys;
    private java.lang.String totalScore;
    private String rank;
    private float[] scores;
    public String[] getKeys() { return keys; }
    public String getRank() { return rank; }
    public float[] getScores() { return scores; }
    public String title;
    public String getTitle() { return title; }
    public java.lang.String getTotalScore() { return totalScore; }
    public static java.util.List<com.evtanix.android.fundtrade.obj.StockFundDiagnoseInfo> parseStockFundDignoseInfos(org.json.JSONArray arg0) { return null; }
}
