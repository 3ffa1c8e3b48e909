/*
 * Fetches the recommended funds for one of two fund kinds from a static file path on the server
 * and hands them to a listener. readWeb picks the path from value, sends the request through
 * MiddleProxy, and when the reply arrives decodes it as UTF-8 and parses it with
 * parseJsonForRecommend. Only a non-empty parsed list reaches readWebSuccess. Timeouts, request
 * failures, bad JSON and empty arrays all end in readWebFail.
 */
package com.evtanix.android.bank.manager;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.StringUtils;

public class MyFundRecommendRequest {
    private static final String MY_FUND_PT_RECOMMEND_URL = "/mInterface/nothbx.txt";
    
    /**
     * parseJsonForRecommend looks for this path in the reply url to choose its field mapping, so
     * the request url has to keep it.
     */
    private static final String MY_FUND_HB_RECOMMEND_URL = "/mInterface/hbx.txt";
    
    /**
     * 推荐基金的回调接口
     */
    public static interface MyFundRecommendListener {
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
     * 
     * @Description:读取在线数据
     * @param value 0:普通基金 其他:货币基金
     * @param listener
     */
    public static void readWeb(final int value,
            final MyFundRecommendListener listener) {
        String fundRecommendUrl;
        // Only 0 selects the first path; every other value, negative ones included, selects the
        // second.
        if (value== 0) {
            fundRecommendUrl = StringUtils.buildUrl(MY_FUND_PT_RECOMMEND_URL);
        } else {
            fundRecommendUrl = StringUtils.buildUrl(MY_FUND_HB_RECOMMEND_URL);
        }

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
                // The body is cast to byte[]; any other type throws ClassCastException.
                byte[] recvContent = (byte[]) processValue;
                String jsonContent;
                try {
                    List<FundInfo> fundInfos = null;
                    jsonContent = new String(recvContent, "utf-8");
                    fundInfos = parseJsonForRecommend(jsonContent, url);
                    // A null from the parser (bad JSON or an empty array) and an empty list both
                    // become readWebFail.
                    if (fundInfos != null && fundInfos.size() > 0) {
                        if (listener != null) {
                            listener.readWebSuccess(fundInfos);
                        }
                    } else {
                        if (listener != null) {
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
        MiddleProxy.request(webCallback, fundRecommendUrl);
    }

    /**
     * 
     * @Description:解析返回json数据
     * @param jsonParseContent
     * @param url
     * @return List<FundInfo> 解析失败或为空时返回null
     */
    private static List<FundInfo> parseJsonForRecommend(String jsonParseContent,
            String url) {
        List<FundInfo> fundInfos = new ArrayList<FundInfo>();
        FundInfo fundInfo = null;
        JSONArray data = null;
        JSONObject jsobj = null;
        try {
            // The reply must be a top-level JSON array; an object or malformed text throws
            // JSONException, and the method returns null.
            data = new JSONArray(jsonParseContent);
            if(data != null && data.length() > 0){
                for (int i = 0; i < data.length(); i++) {
                    jsobj = data.getJSONObject(i);
                    fundInfo = new FundInfo();
                    fundInfo.setId(jsobj.getString("code"));
                    fundInfo.setFundName(jsobj.getString("name"));
                    // When the url contains the second path, nav1 and rate are both filled from
                    // totalnet and the type is "1". Otherwise nav1 comes from year, rate stays
                    // unset and the type is "0". A missing key in any element makes the whole
                    // result null.
                    if (url.contains(MY_FUND_HB_RECOMMEND_URL)) {
                        fundInfo.setNav1(jsobj.getString("totalnet"));
                        fundInfo.setRate(jsobj.getString("totalnet"));
                        fundInfo.setFundType("1");
                    } else {
                        fundInfo.setNav1(jsobj.getString("year"));
                        fundInfo.setFundType("0");
                    }
                    fundInfos.add(fundInfo);
                }
            }else{
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return fundInfos;
    }

 

}
