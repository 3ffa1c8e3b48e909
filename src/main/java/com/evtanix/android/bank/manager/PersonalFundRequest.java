/*
 * Fetches one fund's details by code and turns the JSON reply into a PersonalBasicData for a
 * listener. requestPersonalBasic builds the URL and sends it through MiddleProxy with a
 * per-request wrapper from callbackFor. The wrapper puts its own listener into the static field
 * under the class lock, forwards to the shared networkClient, and clears the field afterwards.
 * networkClient decodes the bytes as UTF-8 and calls parseJson, which returns null for a nonzero
 * error id or a JSONException. The listener therefore hears requestSuccess or requestFail, and
 * getJdsyData and getNormalJdsy turn nested return figures into maps of maps.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.StringUtils;

public class PersonalFundRequest {

    /**
     * Static, so each requestPersonalBasic call replaces the previous listener. Each request's
     * callback sets it back to that request's own listener while delivering, then clears it.
     * When this is null, results are dropped.
     */
    private static PersonalFundRequestListener listener = null;

    /**
     * requestFail carries no reason. It is called for a nonzero error id, a JSONException during
     * parsing, an encoding error, a timeout and a reported failure.
     */
    public interface PersonalFundRequestListener  {

        void requestSuccess(PersonalBasicData data);

        void requestFail();
    }

    
    /**
     * 查询基金基本信息
     */
    public static void requestPersonalBasic(Context context, String code, PersonalFundRequestListener l) {
        
        // The wrapper from callbackFor sets the field again when the reply arrives, so a later
        // call cannot redirect this request's result.
        listener = l;
        
        // The code is the second of ten arguments after the path, and all the others are the fixed
        // text "0".
        String url = StringUtils.buildUrl(
                StringUtils.getFullUrl("/interface/net/index/"), 
                "0",
                code,
                "0",
                "0",
                "0",
                "0",
                "0",
                "0",
                "0",
                "0");
        
        // callbackFor(l) binds this request's own listener to its reply.
        MiddleProxy.request(callbackFor(l), url);
    }

    /**
     * The returned wrapper's showWatingDialog and notifyRequestSuccess forward without setting the
     * listener, because networkClient does nothing with the listener in either of them.
     */
    private static RequestCallback callbackFor(final PersonalFundRequestListener l) {
        return new RequestCallback() {

            @Override
            public void showWatingDialog() {
                networkClient.showWatingDialog();
            }

            @Override
            public void receive(String url, Object obj) {
                // The class lock keeps two replies from interleaving their set, deliver and clear
                // steps. The finally block clears the field even if the listener throws.
                synchronized (PersonalFundRequest.class) {
                    listener = l;
                    try {
                        networkClient.receive(url, obj);
                    } finally {
                        listener = null;
                    }
                }
            }

            @Override
            public void notifyRequestTimeout(String err) {
                synchronized (PersonalFundRequest.class) {
                    listener = l;
                    try {
                        networkClient.notifyRequestTimeout(err);
                    } finally {
                        listener = null;
                    }
                }
            }

            @Override
            public void notifyRequestSuccess(String s) {
                networkClient.notifyRequestSuccess(s);
            }

            @Override
            public void notifyRequestFail(String s) {
                synchronized (PersonalFundRequest.class) {
                    listener = l;
                    try {
                        networkClient.notifyRequestFail(s);
                    } finally {
                        listener = null;
                    }
                }
            }
        };
    }

    /**
     * 网络回调
     */
    private static RequestCallback networkClient = new RequestCallback() {
        
        @Override
        public void showWatingDialog() {}

        // Assumes MiddleProxy passes the response body as a byte array.
        @Override
        public void receive(String url, Object obj) {

            byte[] data = (byte[]) obj;

            try {

                // Java always supports UTF-8, but the checked exception must still be caught, and
                // that path also reports requestFail.
                String json = new String(data, "utf-8");
                
                // A null result means a nonzero error id or JSON that did not parse.
                PersonalBasicData perData = parseJson(json, url);
                if(perData != null) {
                    
                    // Outside a wrapper call the field is null, and the result is then dropped.
                    if (listener != null) {
                        listener.requestSuccess(perData);
                    }
                }else{
                    if (listener != null) {
                        listener.requestFail();
                    }
                }
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.requestFail();
                }
            }
        }

        @Override
        public void notifyRequestTimeout(String err) {
            
            if (listener != null) {
                listener.requestFail();
            }
        }

        @Override
        public void notifyRequestSuccess(String s) {}

        @Override
        public void notifyRequestFail(String s) {
            
            if (listener != null) {
                listener.requestFail();
            }
        }
    };
    
    /**
     * 解析JSON
     */
    private static PersonalBasicData parseJson(String json, String url) {
        
        // Stays null unless the error id is 0, and is reset to null if parsing fails partway.
        PersonalBasicData data = null;
        try {
            
            JSONObject allObject = new JSONObject(json);
            
            // The "error" object must exist, or getJSONObject throws and the result is null. For
            // example, {"error":{"id":"0"},"data":{...}} continues, while an id of "3" returns
            // null without reading data.
            int resCode = Integer.valueOf(allObject.getJSONObject("error").optString("id"));
            if(resCode == 0){
                
                data = new PersonalBasicData();
                
                // A missing "data" object throws a JSONException, which makes the whole result
                // null.
                JSONObject object = allObject.getJSONObject("data");
                
                data.setIfNew(object.optString("ifnew"));
                data.setRgstart(object.optString("rgstart"));
                data.setRgend(object.optString("rgend"));
                data.setIfgz(object.optString("ifgz"));
                data.setIfzj(object.optString("ifzj"));
                data.setMjgm(object.optString("mjgm"));
                data.setMz(object.optString("mz"));
                data.setHqCode(object.optString("hqcode"));
                data.setBuy(object.optString("buy"));
                data.setZtsg(object.optString("ztsg"));
                data.setType(object.optString("type"));
                data.setName(object.optString("name"));
                data.setId(object.optString("code"));
                data.setAdmin(object.optString("admin"));
                data.setAdminid(object.optString("adminid"));
                data.setDate(object.optString("date"));
                data.setAsset(object.optString("asset"));
                
                // A non-empty manager is read as an array. ["A","B"] becomes "A B " with a
                // trailing space. A non-empty plain string here makes getJSONArray throw, and the
                // whole result becomes null.
                if(object.optString("manager") == null || "".equals(object.optString("manager"))){
                    data.setManager("");
                }else{
                    JSONArray manArr = object.getJSONArray("manager");
                    StringBuffer manStr = new StringBuffer();
                    for(int j=0;j<manArr.length();j++){
                        manStr.append(manArr.getString(j) + " ");
                    }
                    data.setManager(manStr.toString());
                }
                
                data.setYear(object.optString("year"));
                data.setTmonth(object.optString("tmonth"));
                
                // A non-empty pubnote that is not an object makes getJSONObject throw, which nulls
                // the whole result.
                if(object.optString("pubnote") != null && !"".equals(object.optString("pubnote"))){
                    JSONObject obj = object.getJSONObject("pubnote");
                    data.setReportTitle(obj.optString("title"));
                    data.setReportTime(obj.optString("pubtime"));
                }
                
                // The test searches the whole response text, not just the data object, so any of
                // the three names appearing anywhere picks the first branch. For example, text
                // containing "nhsy" sets net from wfsy, rate from nhsy and range from rmbHq, and
                // leaves totalnet null.
                if (json.contains("wfsy") || json.contains("rmbHq") || json.contains("nhsy")) {
                    data.setNet(object.optString("wfsy"));
                    data.setRate(object.optString("nhsy"));
                    data.setRange(object.optString("rmbHq"));
                }else{
                    data.setTotalnet(object.optString("totalnet"));
                    data.setNet(object.optString("net"));
                    data.setRate(object.optString("rate"));
                    data.setRange(object.optString("range"));
                }
                
                // This failure is caught locally, so a tradeInfo that is not an object resets
                // three fields to "" and parsing continues instead of returning null.
                if(json.contains("tradeInfo")){
                    try {
                        JSONObject tradeObj = object.getJSONObject("tradeInfo");
                        data.setSgoldfl(tradeObj.optString("sgoldfl"));
                        data.setSgfl(tradeObj.optString("sgfl"));
                        data.setZkl(tradeObj.optString("zkl"));
                        data.setDt(tradeObj.optString("dt"));
                    }
                    catch (JSONException e) {
                        data.setSgoldfl("");
                        data.setSgfl("");
                        data.setZkl("");
                    }
                }
                
                data.setMoneyDqlc(object.optString("dqlc"));
                // An hbxInfo that is not an object is skipped and the money fields stay unset.
                if(json.contains("hbxInfo") && object.optJSONObject("hbxInfo") != null){
                    
                    // The optJSONObject check before this line ensures getJSONObject cannot throw
                    // here.
                    JSONObject moneyObj = object.getJSONObject("hbxInfo");
                    data.setMoneyLcqx(moneyObj.optString("lcqx"));
                    data.setMoneyRisk(moneyObj.optString("fx"));
                    data.setMoneySyfp(moneyObj.optString("syfp"));
                    data.setMoneyType(moneyObj.optString("lx"));
                }
                
                // The null check on optJSONObject keeps getJSONObject from throwing. If
                // getJdsyData returns null, moneyJdsy stays null.
                if(json.contains("syInfo") && object.optJSONObject("syInfo") != null){
                    JSONObject jdsyObj = object.getJSONObject("syInfo");
                    Map<String, Map<String, String>> jdsyMap = getJdsyData(jdsyObj);
                    if(jdsyMap != null){
                        data.setMoneyJdsy(jdsyMap);
                    }
                }
                
                // Runs on every successful parse and reads only top-level keys, so normalJdsy is
                // never null in a returned object.
                Map<String, Map<String, String>> normalJdsyMap = getNormalJdsy(object);
                data.setNormalJdsy(normalJdsyMap);
            }

        }
        catch (JSONException e) {
            e.printStackTrace();
            // 解析中途失败时不返回部分数据
            data = null;
        }
        
        // Returns null for any failure and a filled object otherwise.
        return data;
    }

    /**
     * Works all or nothing: if month, tmonth or year is not an object it returns null. With all
     * three, {"month":{"sy":"1.2","avg":"0.8"},...} gives month → {sy=1.2, avg=0.8}, and a missing
     * sy or avg becomes "".
     */
    private static Map<String, Map<String, String>> getJdsyData(JSONObject obj){
        
        Map<String, Map<String, String>> map = new HashMap<String, Map<String,String>>();
        Map<String, String> dataMap1 = new HashMap<String, String>();
        Map<String, String> dataMap2 = new HashMap<String, String>();
        Map<String, String> dataMap3 = new HashMap<String, String>();
        
        JSONObject object = obj.optJSONObject("month");
        if(object != null){
            
            dataMap1.put("sy", object.optString("sy"));
            dataMap1.put("avg", object.optString("avg"));
        }else{
            return null;
        }
        
        object = obj.optJSONObject("tmonth");
        if(object != null){
            
            dataMap2.put("sy", object.optString("sy"));
            dataMap2.put("avg", object.optString("avg"));
        }else{
            return null;
        }
        
        object = obj.optJSONObject("year");
        if(object != null){
            
            dataMap3.put("sy", object.optString("sy"));
            dataMap3.put("avg", object.optString("avg"));
        }else{
            return null;
        }
        
        map.put("month", dataMap1);
        map.put("tmonth", dataMap2);
        map.put("year", dataMap3);
        
        return map;
    }
    
    /**
     * Never returns null. Each "sy" comes from the top-level key of the same name, and each
     * "hspoint" comes from that key inside the hspoint object, or "" without one. For example,
     * "month":"1.5" with hspoint {"month":"0.9"} gives month → {sy=1.5, hspoint=0.9}.
     */
    private static Map<String, Map<String, String>> getNormalJdsy(JSONObject outObj){
        
        Map<String, Map<String, String>> map = new HashMap<String, Map<String,String>>();
        Map<String, String> dataMap1 = new HashMap<String, String>();
        Map<String, String> dataMap2 = new HashMap<String, String>();
        Map<String, String> dataMap3 = new HashMap<String, String>();
        Map<String, String> dataMap4 = new HashMap<String, String>();
        
        JSONObject obj = outObj.optJSONObject("hspoint");
        
        dataMap1.put("sy", outObj.optString("month"));
        if(obj != null){
            dataMap1.put("hspoint", obj.optString("month"));
        }else{
            dataMap1.put("hspoint", "");
        }
            
        dataMap2.put("sy", outObj.optString("tmonth"));
        if(obj != null){
            dataMap2.put("hspoint", obj.optString("tmonth"));
        }else{
            dataMap2.put("hspoint", "");
        }
            
        dataMap3.put("sy", outObj.optString("hyear"));
        if(obj != null){
            dataMap3.put("hspoint", obj.optString("hyear"));
        }else{
            dataMap3.put("hspoint", "");
        }
            
        dataMap4.put("sy", outObj.optString("year"));
        if(obj != null){
            dataMap4.put("hspoint", obj.optString("year"));
        }else{
            dataMap4.put("hspoint", "");
        }
            
        map.put("month", dataMap1);
        map.put("tmonth", dataMap2);
        map.put("hyear", dataMap3);
        map.put("year", dataMap4);
        
        return map;
    }
}
