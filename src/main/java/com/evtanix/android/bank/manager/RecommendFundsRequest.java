/*
 * Supplies the list of recommended funds as code and name maps, serving a cached copy first and
 * refreshing it from the network. readRecommendFunds reads the cache file, answers the listener
 * from it if it parses, then calls request, which fetches the list and hands the text to
 * parseRecommendFunds. Each successful parse rewrites the cache with the raw JSON. The static
 * mListener and mNotified are shared by all calls and decide whether a network result reaches the
 * listener.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileIo;
import unnamed.RequestCallback;
import unnamed.StringUtils;

/**
 * 查询推荐基金
 * 
 */
public class RecommendFundsRequest {

    /**
     * Together with RECOMMENDFUNDS_FILE, gives the cache path
     * <cacheDir>/recommendfunds_file/recommendfunds, which is built the same way in
     * readRecommendFunds and saveRecommendFunds.
     */
    private static final String RECOMMENDFUNDS = "recommendfunds";
    private static final String RECOMMENDFUNDS_FILE = "recommendfunds_file";
    private static final String RECOMMEND_URL = "/interface/net/hotFund";
    
    /**
     * Callbacks read this field when they fire, so a result goes to whichever listener the latest
     * readRecommendFunds set.
     */
    private static onRequestRecommendFundsListener mListener = null;

    /**
     * Set once the listener has been given data.
     */
    private static boolean mNotified = false;

    public interface onRequestRecommendFundsListener {
        public void onRequestSuccess(List<Map<String, String>> data);

        public void onRequestFail(String msg);
    }

    /**
     * 读取推荐基金缓存，并请求最新数据
     */
    public static void readRecommendFunds(Context context, onRequestRecommendFundsListener listener) {
        
        // With a null context nothing happens and the listener is never called.
        if (context != null) {
            
            mListener = listener;
            
            File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + RECOMMENDFUNDS_FILE + File.separator
                    + RECOMMENDFUNDS);
            
            String json = FileIo.readFile(file);
            // With a readable cache, the listener is answered from it at once and the network result only
            // refreshes the cache silently. Without one, the listener waits for the network.
            if(json != null && !"".equals(json)){
                
                // Reset before parsing so that a cache that fails to parse leaves it false. For
                // example, with a corrupt cache the listener gets onRequestFail from the cache,
                // and the network result is still delivered.
                mNotified = false;
                parseRecommendFunds(context, json, true);
                request(context, !mNotified);
            }else{
                request(context, true);
            }
        }
    }

    /**
     * 请求推荐基金
     */
    private static void request(final Context context, final boolean notifyListener) {

        // Timeouts and failures are passed to the listener when it waits for this request.
        RequestCallback webCall = new RequestCallback() {
            
            @Override
            public void showWatingDialog() {}
            
            @Override
            public void notifyRequestTimeout(String err) {
                if(mListener != null && notifyListener){
                    mListener.onRequestFail(err);
                }
            }
            
            @Override
            public void notifyRequestSuccess(String s) {}
            
            @Override
            public void notifyRequestFail(String s) {
                if(mListener != null && notifyListener){
                    mListener.onRequestFail(s);
                }
            }
            
            @Override
            public void receive(String url, Object obj) {
                
                byte[] data = (byte[]) obj;

                try {
                    
                    String json = new String(data, "utf-8");
                    // With notifyListener false, a good result still rewrites the cache but does
                    // not call the listener.
                    parseRecommendFunds(context, json, notifyListener);
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        };

        // The hot-fund path is requested with no parameters.
        MiddleProxy.request(webCall, StringUtils.getFullUrl(RECOMMEND_URL));
    }

    /**
     * 解析数据
     */
    private static void parseRecommendFunds(Context context, String json, boolean notifyListener) {
        
        // Stays empty for an empty array, and the listener then receives an empty list.
        List<Map<String, String>> listTemp = new ArrayList<Map<String, String>>();
        try {

            // The top level must be an array. An object or other text throws a JSONException and
            // reports a failure.
            JSONArray array = new JSONArray(json);

            if (array == null || array.length() <= 0) {                
                
            }else{
                
                for(int i=0;i<array.length();i++){
                    
                    JSONObject obj = array.getJSONObject(i);
                    
                    Map<String, String> stMap = new HashMap<String, String>();
                    // getString throws if an item lacks code or name. That skips the cache
                    // write and reports a failure to the listener.
                    stMap.put("code", obj.getString("code"));
                    stMap.put("name", obj.getString("name"));
                    
                    listTemp.add(stMap);
                }
            }
            
            // Runs only after every item parsed, and stores the raw text, not the built list.
            saveRecommendFunds(context, json);
            
            if(mListener != null && notifyListener){
                // Set before the listener call so readRecommendFunds sees that the cache answered.
                mNotified = true;
                mListener.onRequestSuccess(listTemp);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            if(mListener != null && notifyListener){
                mListener.onRequestFail(e.getMessage());
            }
        }
    }

    /**
     * 缓存推荐基金
     */
    public static void saveRecommendFunds(Context context, String json) {

        // With a null context nothing is written.
        if (context != null) {
            
            File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + RECOMMENDFUNDS_FILE + File.separator
                    + RECOMMENDFUNDS);
            FileIo.writeFile(file, json);
        }
    }
}
