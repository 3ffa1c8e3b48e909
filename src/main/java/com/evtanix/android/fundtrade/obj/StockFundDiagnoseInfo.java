package com.evtanix.android.fundtrade.obj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One part of a fund's diagnosis: its title, total score, rank ("rank/of"), and each criterion's score (keys and
 * scores). A new one (the chart's before data comes) has no score and no rank yet: "" and "--/--".
 */
public class StockFundDiagnoseInfo {
    private String[] keys;
    private java.lang.String totalScore = "";
    private String rank = "--/--";
    private float[] scores;
    public String title;
    public String[] getKeys() { return keys; }
    public String getRank() { return rank; }
    public float[] getScores() { return scores; }
    public String getTitle() { return title; }
    public java.lang.String getTotalScore() { return totalScore; }

    /** The parts of the array [{"title", "totalScore", "rank", "keys": [...], "scores": [...]}]. */
    public static List<StockFundDiagnoseInfo> parseStockFundDignoseInfos(JSONArray array) {
        List<StockFundDiagnoseInfo> infos = new ArrayList<StockFundDiagnoseInfo>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            StockFundDiagnoseInfo info = new StockFundDiagnoseInfo();
            info.title = json.optString("title");
            info.totalScore = json.optString("totalScore");
            info.rank = json.optString("rank");
            JSONArray keys = json.optJSONArray("keys");
            JSONArray scores = json.optJSONArray("scores");
            int n = keys == null ? 0 : keys.length();
            info.keys = new String[n];
            info.scores = new float[n];
            for (int k = 0; k < n; k++) {
                info.keys[k] = keys.optString(k);
                info.scores[k] = scores == null ? 0f : (float) scores.optDouble(k, 0);
            }
            infos.add(info);
        }
        return infos;
    }
}
