/*
 * Fetches and decodes the detail record of a single fund. requestPersonalBasic stores the caller's
 * listener in a static field and sends the URL through MiddleProxy with one shared network
 * listener. parseJson turns the JSON reply into a PersonalBasicData: plain string fields, a
 * space-joined manager list, either money-fund or ordinary net figures, optional trade and
 * money-fund blocks, and nested period-return maps built by getJdsyData and getNormalJdsy. A
 * JSONException makes parseJson return null rather than a partial object.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetResponseListener;
import unnamed.PersonalFundNetListener;
import unnamed.StringUtils2;

public class PersonalFundRequest {
    /**
     * A relative path; StringUtils2.buildUrl supplies the rest before the code query is appended.
     */
    private static final String REQUESR_PERSONAL_BASIC_URL = "/interface/Net/index/";
    /**
     * One listener instance serves all requests and is created once when the class loads.
     */
    private static NetResponseListener networkClient = new PersonalFundNetListener();
    /**
     * Shared by every caller, so a second request made before the first reply arrives replaces the
     * first caller's listener.
     */
    public static PersonalFundRequestListener listener = null;

    /**
     * Builds a map from each of month, tmonth and year to a map of sy and avg, taken from syInfo.
     * It is all-or-nothing: if any of the three period objects is absent it returns null. Within a
     * period, sy and avg default to "" when absent.
     */
    private static Map getJdsyData(JSONObject jn) {
        Map result = new HashMap();
        Map month = new HashMap();
        Map tmonth = new HashMap();
        Map year = new HashMap();
        JSONObject monthData = jn.optJSONObject("month");
        if (monthData != null) {
            month.put("sy", monthData.optString("sy"));
            month.put("avg", monthData.optString("avg"));
        } else {
            return null;
        }
        JSONObject tmonthData = jn.optJSONObject("tmonth");
        if (tmonthData != null) {
            tmonth.put("sy", tmonthData.optString("sy"));
            tmonth.put("avg", tmonthData.optString("avg"));
        } else {
            return null;
        }
        JSONObject yearData = jn.optJSONObject("year");
        if (yearData != null) {
            year.put("sy", yearData.optString("sy"));
            year.put("avg", yearData.optString("avg"));
        } else {
            return null;
        }
        result.put("month", month);
        result.put("tmonth", tmonth);
        result.put("year", year);
        return result;
    }

    /**
     * Unlike getJdsyData, this never returns null. It always yields four periods (month, tmonth,
     * hyear, year), each with sy from the top-level field and hspoint from the hspoint object, or
     * "" when that object is absent. For example, {"month":"1.2"} with no hspoint gives month →
     * {sy:"1.2", hspoint:""}.
     */
    private static Map getNormalJdsy(JSONObject data) {
        Map result = new HashMap();

        Map month = new HashMap();
        Map tmonth = new HashMap();
        Map hyear = new HashMap();
        Map year = new HashMap();

        JSONObject hspoint = data.optJSONObject("hspoint");

        month.put("sy", data.optString("month"));
        if (hspoint != null) {
            month.put("hspoint", hspoint.optString("month"));
        } else {
            month.put("hspoint", "");
        }

        tmonth.put("sy", data.optString("tmonth"));
        if (hspoint != null) {
            tmonth.put("hspoint", hspoint.optString("tmonth"));
        } else {
            tmonth.put("hspoint", "");
        }

        hyear.put("sy", data.optString("hyear"));
        if (hspoint != null) {
            hyear.put("hspoint", hspoint.optString("hyear"));
        } else {
            hyear.put("hspoint", "");
        }

        year.put("sy", data.optString("year"));
        if (hspoint != null) {
            year.put("hspoint", hspoint.optString("year"));
        } else {
            year.put("hspoint", "");
        }

        result.put("month", month);
        result.put("tmonth", tmonth);
        result.put("hyear", hyear);
        result.put("year", year);

        return result;
    }

    public static PersonalBasicData parseJson(String json, String personalCode) {

        PersonalBasicData data = null;
        try {
            JSONObject result = new JSONObject(json);
            // getJSONObject throws when error is absent, which lands in the catch and yields null.
            JSONObject jsonError = result.getJSONObject("error");
            // Only error id 0 builds a result; any other id returns null without reading the data
            // block.
            if (Integer.valueOf(jsonError.optString("id")) == 0) {
                data = new PersonalBasicData();
                JSONObject fundData = result.getJSONObject("data");
                data.setIfNew(fundData.optString("ifnew"));
                data.setRgstart(fundData.optString("rgstart"));
                data.setRgend(fundData.optString("rgend"));
                data.setIfgz(fundData.optString("ifgz"));
                data.setMjgm(fundData.optString("mjgm"));
                data.setMz(fundData.optString("mz"));
                data.setHqCode(fundData.optString("hqcode"));
                data.setBuy(fundData.optString("buy"));
                data.setZtsg(fundData.optString("ztsg"));
                data.setType(fundData.optString("type"));
                data.setName(fundData.optString("name"));
                data.setId(fundData.optString("code"));
                data.setAdmin(fundData.optString("admin"));
                data.setAdminid(fundData.optString("adminid"));
                data.setDate(fundData.optString("date"));
                data.setAsset(fundData.optString("asset"));

                // optString returns "" for an absent key, so an absent manager becomes "". When
                // present it is read as an array, and each name is followed by a space, so
                // ["A","B"] becomes "A B ".
                if (fundData.optString("manager") != null && !"".equals(fundData.optString("manager"))) {
                    JSONArray array = fundData.getJSONArray("manager");
                    StringBuffer sb = new StringBuffer();
                    for (int k = 0; k < array.length(); k++) {
                        sb.append(array.getString(k) + " ");
                    }
                    data.setManager(sb.toString());
                } else {
                    data.setManager("");
                }
                data.setYear(fundData.optString("year"));
                data.setTmonth(fundData.optString("tmonth"));
                // The test runs on the whole raw reply text, not just the data object, so any of
                // these three keys anywhere switches to the money-fund mapping. In that mapping
                // wfsy goes into net, nhsy into rate and rmbHq into range, while totalnet is not
                // set.
                if (json.contains("wfsy") || json.contains("rmbHq") || json.contains("nhsy")) {
                    data.setNet(fundData.optString("wfsy"));
                    data.setRate(fundData.optString("nhsy"));
                    data.setRange(fundData.optString("rmbHq"));
                } else {
                    data.setTotalnet(fundData.optString("totalnet"));
                    data.setNet(fundData.optString("net"));
                    data.setRate(fundData.optString("rate"));
                    data.setRange(fundData.optString("range"));
                }
                // If tradeInfo is present but is not an object, the catch keeps the parse going
                // with sgoldfl, sgfl and zkl set to "" while dt is not set.
                if (json.contains("tradeInfo")) {
                    try{
                        JSONObject t = fundData.getJSONObject("tradeInfo");
                        data.setSgoldfl(t.optString("sgoldfl"));
                        data.setSgfl(t.optString("sgfl"));
                        data.setZkl(t.optString("zkl"));
                        data.setDt(t.optString("dt"));
                    } catch (JSONException e){
                        data.setSgoldfl("");
                        data.setSgfl("");
                        data.setZkl("");
                    }
                }
                data.setMoneyDqlc(fundData.optString("dqlc"));
                // Unlike tradeInfo, a non-object hbxInfo is skipped and the money fields stay
                // unset.
                if (json.contains("hbxInfo") && fundData.optJSONObject("hbxInfo") != null) {
                    JSONObject f = fundData.getJSONObject("hbxInfo");
                    data.setMoneyLcqx(f.optString("lcqx"));
                    data.setMoneyRisk(f.optString("fx"));
                    data.setMoneySyfp(f.optString("syfp"));
                    data.setMoneyType(f.optString("lx"));
                }

                // Money period returns are set only when getJdsyData found all three periods;
                // otherwise setMoneyJdsy is not called.
                if (json.contains("syInfo") && fundData.optJSONObject("syInfo") != null) {
                    JSONObject jn = fundData.getJSONObject("syInfo");
                    Map jdsy = getJdsyData(jn);
                    if (jdsy != null) {
                        data.setMoneyJdsy(jdsy);
                    }
                }
                // Always set, even for money funds, because getNormalJdsy falls back to empty
                // strings instead of returning null.
                Map normalJdsy = getNormalJdsy(fundData);
                data.setNormalJdsy(normalJdsy);

            }
        } catch (JSONException e) {
            // Drops any half-filled object, so callers get either a finished parse or null.
            data = null;
            e.printStackTrace();
        }

        return data;
    }

    //请求基金详情
    public static void requestPersonalBasic(Context mContext, String code, PersonalFundRequestListener personalFundRequestListener) {
        // The listener is not handed to MiddleProxy; it is only stored in the static field,
        // replacing any earlier one.
        PersonalFundRequest.listener = personalFundRequestListener;
        String url = StringUtils2.buildUrl(REQUESR_PERSONAL_BASIC_URL);
        // The code goes in as given; for code 000001, ?code=000001 is appended to what buildUrl
        // returns.
        url += "?code=" + code;
        MiddleProxy.request(networkClient, url);
    }

    /**
     * Callback pair for the detail request; nothing in this class invokes either method.
     */
    public interface PersonalFundRequestListener {
        void requestSuccess(PersonalBasicData personalBasicData);

        void requestFail();
    }
}
