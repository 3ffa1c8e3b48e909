/*
 * Fetches the user's watched fund list from the server and reconciles it with the funds stored
 * locally. readWeb builds a request path from the sort field, the sort direction, the codes of the
 * given funds and a type flag, sends it through MiddleProxy, and handles the reply in an anonymous
 * RequestCallback. The reply bytes are decoded as UTF-8 and parsed by parseJson. A non-null result
 * is then merged with the local funds of the same type, either by inserting missing ones at their
 * local index or by appending them at the end. The listener receives the merged list, or
 * readWebFail on timeout, request failure, bad data or an empty result.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.StringUtils;

/**
 * Holds no state: each readWeb call creates its own callback, so separate reads share no data.
 */
public class MyFundListRequest {

    /**
     * 自选基金列表的回调接口
     */
    public static interface MyFundListListener {
        /**
         * 拉取成功
         */
        void readWebSuccess(List<FundInfo> fundInfos);

        /**
         * 拉取失败
         */
        void readWebFail();
    }

    /**
     * 读取在线的数据
     * @param sortField 排序字段
     * @param sortDirection 排序方式 
     */
    public static void readWeb(final Context context, String sortField,
            String sortDirection, List<FundInfo> orignalList, final int value,
            final MyFundListListener listener) {
        // Timeout and failure both map to readWebFail, while notifyRequestSuccess and
        // showWatingDialog do nothing, so only receive can deliver funds.
        RequestCallback webCallback = new RequestCallback() {
            @Override
            public void notifyRequestTimeout(String url) {
                if (listener != null) {
                    listener.readWebFail();
                }
            }
            
            @Override
            public void notifyRequestSuccess(String url) {
            }
            
            @Override
            public void notifyRequestFail(String url) {
                if (listener != null) {
                    listener.readWebFail();
                }
                
            }
            
            @Override
            public void showWatingDialog() {
            }
            
            @Override
            public void receive(String url, Object processValue) {
                // The cast requires MiddleProxy to hand the body over as a byte array; any other
                // type throws ClassCastException here.
                byte[] recvContent = (byte[]) processValue;
                String jsonContent;
                try {
                    List<FundInfo> fundInfos = null;
                    jsonContent = new String(recvContent, "utf-8");
                    fundInfos = parseJson(jsonContent, url);
                    
                    // Any non-null parse result goes on to a merge step. The merge returns null
                    // for an empty list, which is how a reply with no funds ends as readWebFail.
                    if (fundInfos != null && fundInfos.size() >= 0) {
                        // The choice of merge depends only on the request path. When its key and
                        // sort pieces are both "0", missing local funds keep their local
                        // positions; otherwise they are appended.
                        if (isUrlContainKeyAndSort(url)) {
                            fundInfos = updateOrignalList(context,fundInfos, url);
                        } else {
                            fundInfos = orderList(context,fundInfos, url);
                        }
                    }
                   
                    // A server error id, malformed JSON or an empty list (null after the merge
                    // step) is a failed read, so the stored funds are kept.
                    if (listener != null) {
                        if (fundInfos != null) {
                            listener.readWebSuccess(fundInfos);
                        } else {
                            listener.readWebFail();
                        }
                    }
                } catch (UnsupportedEncodingException unsupportedEncodingException) {
                    unsupportedEncodingException.printStackTrace();
                    if (listener != null) {
                        listener.readWebFail();
                    }
                }
            }
            
        };
        // The callback is built before the request so that MiddleProxy can report back through it;
        // orignalList only supplies the fund codes and is not modified here.
        MiddleProxy.request(webCallback, getRequestUrl(sortField, sortDirection,
                orignalList, value));
    }
    
    /**
     * 通过判断是否有key，来分析是按照基金名称排序，还是按照和昨天比。
     * @param url
     * @return
     */
    private static boolean isUrlContainKeyAndSort(String url){
        
        // Splits the path on underscores and needs at least ten pieces, otherwise returns false,
        // as it also does for a null url. Example: pieces 4 and 5 equal to "0" and "0" give true,
        // while "0" and "1" give false.
        if(url != null){
            String[] strs = url.split("_");
            
            if(strs.length > 9){
                String key = strs[4];
                String sort = strs[5];//根据哪个排序
                
                if("0".equals(key) && "0".equals(sort)){
                    return true;//如果key 是0，且 sort 是0 说明是按照基金名称
                }
            }
        }
        return false;
    }
    

    /**
     * 
     * @Description: 根据排序字段、排序方式和自选基金代码拼接请求地址
     * @param sortField
     * @param sortDirection
     * @return String 请求地址
     */
    private static String getRequestUrl(String sortField, String sortDirection,
            List<FundInfo> orignalList, int value){
        // Ten segments always follow the base path: a type flag, the fund codes, two zeros,
        // sortField, sortDirection and four zeros.
        String WEB_REQUEST_URL = "/interface/net/minfo/";
        String baseUrl = StringUtils.buildUrl(WEB_REQUEST_URL);
        String fundIds = getFundCodes(orignalList);
        // value 1 puts "hbx" first. parseJson and both merge methods later tell the two kinds
        // apart by searching the url for that text, and tag those funds with type "1".
        if (value == 1) {
            return StringUtils.joinUrl(baseUrl, "hbx", fundIds, "0", "0", sortField,
                    sortDirection, "0", "0", "0"
                    , "0");
        } else {
            return StringUtils.joinUrl(baseUrl, "0", fundIds, "0", "0", sortField,
                    sortDirection, "0", "0", "0"
                    , "0");
        }
    }
    
    /**
     * 
     * @Description：获取所有自选基金的代码
     * @param orignalList
     * @return String
     */
    private static String getFundCodes(List<FundInfo> orignalList){
        // A null or empty list gives an empty string, so the codes segment is empty.
        if(orignalList == null || orignalList.size() == 0) {
            return "";
        }
        
        StringBuffer requestUrlStr = new StringBuffer("");
            
        Iterator<FundInfo> iter1 = orignalList.iterator();  
        
        // Every code is followed by "%7C", the last one included. Example: codes 000001 and 110022
        // give "000001%7C110022%7C".
        while (iter1.hasNext()) {
            FundInfo com1 = iter1.next();
            requestUrlStr.append(com1.getId() + "%7C");
        }
        
        return requestUrlStr.toString();
    }

    /**
     * 解析返回的json数据
     * @param jsonParseContent
     * @return
     */
    private static List<FundInfo> parseJson(String jsonParseContent, String url) {
        List<FundInfo> fundInfos = new ArrayList<FundInfo>();
        FundInfo fundInfo = null;
        JSONArray data = null;
        JSONObject jsonObject = null;
        JSONObject error = null;
        try {
            // A list is returned only when error.id parses to 0. Any other id, or a JSONException
            // from a required key missing in any element, yields null for the whole reply rather
            // than a partial list.
            jsonObject = new JSONObject(jsonParseContent);
            error = jsonObject.getJSONObject("error");
            if (Integer.valueOf(error.getString("id")) == 0) {
                data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject jsobj = data.getJSONObject(i);
                    fundInfo = new FundInfo();
                    fundInfo.setId(jsobj.getString("code"));
                    fundInfo.setFundName(jsobj.getString("name"));
                    fundInfo.setAlternationDate(jsobj.getString("date"));
                    // For hbx replies, nav and rate come from the optional sy and syl keys and
                    // stay unset when absent. Other replies require net and rate and may carry a
                    // gzdata object whose missing fields become empty strings through optString.
                    if (url.contains("hbx")) {
                        if (jsobj.has("sy")) {
                            fundInfo.setNav(jsobj.getString("sy"));
                        }
                        if (jsobj.has("syl")) {
                            fundInfo.setRate(jsobj.getString("syl"));
                        }
                    } else {
                        fundInfo.setNav(jsobj.getString("net"));
                        fundInfo.setRate(jsobj.getString("rate"));
                        JSONObject obj = jsobj.optJSONObject("gzdata");
                        if (obj != null) {
                            fundInfo.setGz(obj.optString("value"));
                            fundInfo.setGzdate(obj.optString("date"));
                            fundInfo.setGzrate(obj.optString("rate"));
                        }
                    }
                    // The type tag uses the same url test, so it matches the type the merge
                    // methods query locally.
                    if (url.contains("hbx")) {
                        fundInfo.setFundType("1");
                    } else {
                        fundInfo.setFundType("0");
                    }
                    fundInfos.add(fundInfo);
                }
                return fundInfos;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * 把本地自选中请求结果没有的基金按本地位置插入列表
     * @param context
     * @param fundInfoList
     * @param url
     * @return
     */
    private static List<FundInfo> updateOrignalList(Context context,List<FundInfo> fundInfoList,
            String url) {
        // An empty server list returns null, which receive treats as a failure even when local
        // funds exist.
        if (fundInfoList == null || fundInfoList.size() == 0) {
            return null;
        }
     // 根据url确定自选基金的类型值 1 或者 0
        String fundType = "0";
            if (url.contains("hbx")) {
                fundType = "1";
            } else {
                fundType = "0";
            }
            // Reads the local funds of the matching type from the financing table; the type is
            // concatenated into the filter condition.
            List<FundInfo> localFundInfos = MiddleProxy.fundDataBase.getFundInfos(context, "financing",
                    "fundType='" + fundType + "'");
        // Presence is tested by searching for each local code in the text of the list's toString,
        // built once before the loop. This depends on FundInfo.toString showing the codes, and if
        // it does, a code that is part of a longer returned code counts as present.
        String requestFundCodes = fundInfoList.toString();
        for (int i = 0; i < localFundInfos.size(); i++) {
            String id = localFundInfos.get(i).getId();
            String fundname = localFundInfos.get(i).getFundName();
            String nav = localFundInfos.get(i).getNav();
            String rate = localFundInfos.get(i).getRate();
            if (!requestFundCodes.contains(id)) {
                FundInfo info = new FundInfo();
                info.setId(id);
                info.setFundName(fundname);
                // A missing nav or rate is shown as "--".
                if(nav == null){
                    info.setNav("--");
                }else{
                    info.setNav(nav);
                }
                if(rate == null){
                    info.setRate("--");
                }else{
                    info.setRate(rate);
                }
                info.setFundType(fundType);
                // Inserting at local index i keeps the local order. Example: reply [B] and local
                // [A, B, C] insert A at 0 to give [A, B], skip B, then insert C at 2 to give [A,
                // B, C].
                fundInfoList.add(i, info);
            }
        }
        return fundInfoList;

    }
    
    /**
     * 把本地自选中请求结果没有的基金追加到列表末尾
     * @param context
     * @param fundInfoList
     * @param url
     * @return
     */
    private static List<FundInfo> orderList(Context context,List<FundInfo> fundInfoList,
            String url) {
        // Same empty-list rule, local lookup and presence test as updateOrignalList; only the
        // placement of missing funds differs.
        if (fundInfoList == null || fundInfoList.size() == 0) {
            return null;
        }
     // 根据url确定自选基金的类型值 1 或者 0
        String fundType = "0";
            if (url.contains("hbx")) {
                fundType = "1";
            } else {
                fundType = "0";
            }
            List<FundInfo> localFundInfos = MiddleProxy.fundDataBase.getFundInfos(context, "financing",
                    "fundType='" + fundType + "'");
        String requestFundCodes = fundInfoList.toString();
        
        for (int i = 0; i < localFundInfos.size(); i++) {
            String id = localFundInfos.get(i).getId();
            String fundname = localFundInfos.get(i).getFundName();
            String nav = localFundInfos.get(i).getNav();
            String rate = localFundInfos.get(i).getRate();
            if (!requestFundCodes.contains(id)) {//就添加到 自选的最后
                FundInfo info = new FundInfo();
                info.setId(id);
                info.setFundName(fundname);
                if(nav == null){
                    info.setNav("--");
                }else{
                    info.setNav(nav);
                }
                if(rate == null){
                    info.setRate("--");
                }else{
                    info.setRate(rate);
                }
                info.setFundType(fundType);
                // Appends in local order. Example: reply [B] and local [A, B, C] give [B, A, C].
                fundInfoList.add(info);
            }
            
        }
        
        return fundInfoList;

    }

}
