/*
 * Loads the list of recommended funds, reading the cache first. readRecommendFunds stores the
 * listener, then reads the cached reply from the app cache directory. With no cache it requests
 * the server with isShowLoading true. Otherwise it parses and reports the cached list at once,
 * then requests again with isShowLoading false. parseRecommendFunds turns a JSON array into
 * code/name maps, rewrites the cache file and notifies the static listener.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;

import com.melretor.hexin.android.communication.middle.MiddleProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileUtils;
import unnamed.RecommendFundsNetListener;
import unnamed.StringUtils2;

public class RecommendFundsRequest {
    /**
     * Static and replaced on each readRecommendFunds call, so only the latest caller is notified.
     */
    private static onRequestRecommendFundsListener mListener = null;

    private static final String RECOMMENDFUNDS_FILE =  "recommendfunds_file";
    private static final String RECOMMENDFUNDS =  "recommendfunds";
    private static final String RECOMMEND_URL =  "/interface/net/hotFund";

    /**
     * An entry without code or name throws, which skips both saving and notifying. An empty array
     * still overwrites the cache and reports an empty list.
     */
    public static void parseRecommendFunds(Context context,String jsonData,boolean isNotifyListener) {
        List recommendFunds = new ArrayList();

        try {
            JSONArray result = new JSONArray(jsonData);
            if (result != null && result.length() > 0) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject obj = result.getJSONObject(i);

                    Map data = new HashMap();
                    data.put("code", obj.getString("code"));
                    data.put("name", obj.getString("name"));

                    recommendFunds.add(data);
                }
            }
            // The raw reply is cached, not the parsed list; when the cached text is parsed, it is
            // written back unchanged.
            saveRecommendFunds(context,jsonData);
            if(mListener!= null && isNotifyListener) {
                mListener.onRequestSuccess(recommendFunds);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void request(Context context,boolean isShowLoading) {

        RecommendFundsNetListener networkClient = new RecommendFundsNetListener(context, isShowLoading);

        String url = RECOMMEND_URL;
        url = StringUtils2.buildUrl(url);

        MiddleProxy.request(networkClient, url);

    }

    public static void readRecommendFunds(Context context, onRequestRecommendFundsListener listener) {
        if (context != null) {
            mListener = listener;
            String text = FileUtils.read(new File(context.getCacheDir().getAbsolutePath() + File.separator
                    + RECOMMENDFUNDS_FILE + File.separator + RECOMMENDFUNDS));
            if (text == null || "".equals(text)) {
                request(context,true);
            } else {
                parseRecommendFunds(context,text,true);
                request(context,false);
            }
        }
    }

    public static void saveRecommendFunds(Context context, String str) {
        if (context != null) {
            String baseDir = context.getCacheDir().getAbsolutePath();
            File dir = new File(baseDir + File.separator + RECOMMENDFUNDS_FILE);
            // The path is <cacheDir>/recommendfunds_file/recommendfunds, the same file
            // readRecommendFunds reads.
            File file = new File(dir + File.separator + RECOMMENDFUNDS);
            FileUtils.write(file,str);
        }
    }

    //推荐基金数据回调
    public interface onRequestRecommendFundsListener {
        void onRequestSuccess(List recommendFunds);

        void onRequestFail(String errorCode);
    }

}
