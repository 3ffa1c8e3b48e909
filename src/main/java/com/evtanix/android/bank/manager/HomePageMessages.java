/*
 * Keeps the home page's bottom message list in memory, loaded from a cached JSON file or from the
 * server. readLocalConfig parses the cached file's result array into HomePageMessageBean objects.
 * readWebConfig requests the same kind of document, and when its updatetime is non-empty and
 * differs from the cached one, it stores the new list, rewrites the cache with the raw text and
 * notifies the listener. The list is shared through the synchronized getHomePageMessages and
 * setHomePageMessages.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.util.Log;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileIo;
import unnamed.RequestCallback;
import unnamed.StringUtils;

public class HomePageMessages {
    private static final String TAG = "HomePageMessages";

    /**在网络上 和本地的名称和相对路径*/
    private static final String HOMEPAGE_MESSAGES_URL = "/interface/rs/customhome/bottom";
    /**
     * These two names form the cache path used by readLocal, readLastUpdateTimeFromLocal and
     * saveNewConfig alike.
     */
    public static final String HOMEPAGE = "homepage";
    public static final String HOMEPAGE_MESSAGE = "homepage_message";

    /**
     * Starts as an empty list, so getHomePageMessages returns an empty list rather than null
     * before any load; the loading paths only ever replace it with non-null lists.
     */
    private List<HomePageMessageBean> mMessageBeans = null;
    private HomePageMessageListener mHomePageMessageListener= null;

    public HomePageMessages() {
        mMessageBeans = new ArrayList<HomePageMessages.HomePageMessageBean>();
    }

    /**
     * Runs on the calling thread; a missing, empty or unparsable cache leaves the current list as
     * it is, and the boolean from readLocal is dropped.
     */
    public void readLocalConfig(Context context) {
        readLocal(context);
    }

    /**
     * Only starts the request; the result reaches the listener later.
     */
    public void readWebConfig(final Context context) {
        readWeb(context);
    }

    private boolean readLocal(Context context) {
        boolean success = false;

        /**本地文件的配置*/
        File dir  =new File(context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE
                + File.separator + HOMEPAGE_MESSAGE);
        String config = FileIo.read(dir);
        if(null == config || ("").equals(config)) {
            Log.d(TAG, "readLocal config is null");
        }else {
            List<HomePageMessageBean> messages = parseConfigString(config);
            if(null == messages) {
                Log.d(TAG, "readLocal parseConfig failed");
            }else {
                setHomePageMessages(messages);
                success = true;
            }
        }

        return success;
    }

    private void readWeb(final Context context) {
        String url = StringUtils.buildRequestUrl(context, StringUtils.normalize(HOMEPAGE_MESSAGES_URL));

        RequestCallback callback = new RequestCallback() {

            @Override
            public void showWatingDialog() {

            }

            @Override
            public void receive(String s, Object obj) {
                // Only a byte-array payload is handled; anything else ends the callback with no
                // listener call.
                if(obj instanceof byte[]) {
                    byte[] resultData = (byte[]) obj;
                    String serverString ;

                    try {
                        // Decodes explicitly as UTF-8; an encoding error or an empty body ends the
                        // callback without telling the listener.
                        serverString = new String(resultData, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return ;
                    }

                    if(null == serverString || ("").equals(serverString)) {
                        return ;
                    }

                    List<HomePageMessageBean> messages = parserServer(context, serverString);
                    // Null covers several cases: a missing or unchanged updatetime, an empty or
                    // missing result array, and invalid JSON. All of them are reported as
                    // readWebSuccess(null), so a listener must treat null as "keep what you have"
                    // rather than as an error.
                    if(null == messages) {
                        if(mHomePageMessageListener != null) {
                            mHomePageMessageListener.readWebSuccess(messages);
                        }

                        Log.d(TAG, "readWeb parseConfig failed Or not need update");
                    }else {
                        // Memory is updated before the cache is rewritten; parserServer has
                        // already read the old cached updatetime, which saveNewConfig now
                        // replaces.
                        setHomePageMessages(messages);
                        //保存配置
                        saveNewConfig(context, serverString);

                        if(mHomePageMessageListener != null) {
                            mHomePageMessageListener.readWebSuccess(messages);
                        }
                    }
                }
            }

            @Override
            public void notifyRequestSuccess(String s) {

            }

            @Override
            public void notifyRequestTimeout(String s) {
                // A timeout and a request failure both go to readWebFail.
                if(mHomePageMessageListener != null) {
                    mHomePageMessageListener.readWebFail();
                }
            }

            @Override
            public void notifyRequestFail(String s) {
                if(mHomePageMessageListener != null) {
                    mHomePageMessageListener.readWebFail();
                }
            }

        };

        MiddleProxy.request(callback, url);
    }

    /**
     * Example: with a cached updatetime of 5, a server time of 5 gives null without reading
     * result, while 6 with a result of two objects gives two beans. getJSONArray throws when
     * result is missing or not an array, and the catch turns that into null.
     */
    private List<HomePageMessageBean> parserServer(Context context, String serverString) {
        List<HomePageMessageBean> messages = null;
        try {
            JSONObject jsonObject = new JSONObject(serverString);
            String serverTime = jsonObject.optString("updatetime");
            //解析出updateTime不为空的情况下才进行解析
            if (serverTime != null && !"".equals(serverTime)) {
                String localTime = readLastUpdateTimeFromLocal(context);
                //服务器返回的时间与本地不一样的情况下才进行解析。
                if(!serverTime.equals(localTime)){
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if(null == jsonArray || jsonArray.length() <= 0) {
                        Log.d(TAG, "parseServer array is null");
                        return null;
                    }else {
                        messages = parseCommon(jsonArray);
                    }
                }
            }else {
                Log.d(TAG, "parseServer updatetime is null");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**保存服务器返回的数据到本地，主要用于更新时*/
    private void saveNewConfig(Context context, String serverString) {
        File dir  =new File(context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE
                + File.separator + HOMEPAGE_MESSAGE);
        FileIo.write(dir, serverString);
    }

    /**
     * Used only for the cache. It ignores updatetime and returns null, not an empty list, for a
     * missing, empty or unparsable result, so readLocal never installs an empty list.
     */
    private List<HomePageMessageBean> parseConfigString(String config) {
        JSONArray jsonArray = null;
        List<HomePageMessageBean> messages = null;

        try {
            JSONObject jsonObject = new JSONObject(config);
            jsonArray = jsonObject.getJSONArray("result");

            if(null == jsonArray || jsonArray.length() == 0) {
                return null;
            }

            messages = parseCommon(jsonArray);
            if(null == messages || messages.size() <= 0) {
                return null;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            return null;
        }

        return messages;
    }

    /**
     * Stays empty when there is no cache, the file is empty, the JSON is invalid or the key is
     * missing, so any non-empty server time then counts as new.
     */
    private String readLastUpdateTimeFromLocal(Context context){
        String serverTime = "";

        /**本地文件的配置*/
        File dir  =new File(context.getCacheDir().getAbsolutePath()
                + File.separator + HOMEPAGE
                + File.separator + HOMEPAGE_MESSAGE);
        String config = FileIo.read(dir);
        if(null == config || ("").equals(config)) {
            Log.d(TAG, "readLocal config is null");
        }else {
            try {
                JSONObject jsonObject = new JSONObject(config);
                serverTime = jsonObject.optString("updatetime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return serverTime;
    }

    /**
     * Builds one bean per array element, in array order, and returns an empty list for an empty
     * array. Keys are matched exactly as written, for example imgindex in lower case but fundCode
     * and jumpAction in mixed case, and a missing key becomes an empty string.
     */
    public List<HomePageMessageBean> parseCommon(JSONArray jsonArray) {
        if(null == jsonArray ) {
            return null;
        }

        List<HomePageMessageBean> homePageMessageBeans = new ArrayList<HomePageMessageBean>();
        for(int i = 0; i < jsonArray.length() ; i++) {
            HomePageMessageBean homePageMessageBean = new HomePageMessageBean();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            homePageMessageBean.type = jsonObject.optString("type");
            homePageMessageBean.imgIndex = jsonObject.optString("imgindex");
            homePageMessageBean.title = jsonObject.optString("title");
            homePageMessageBean.content = jsonObject.optString("content");
            homePageMessageBean.fundCode = jsonObject.optString("fundCode");
            homePageMessageBean.fundName = jsonObject.optString("fundName");
            homePageMessageBean.syl = jsonObject.optString("syl");
            homePageMessageBean.fundlable1 = jsonObject.optString("fundlable1");
            homePageMessageBean.fundlable2 = jsonObject.optString("fundlable2");
            homePageMessageBean.jumpAction = jsonObject.optString("jumpAction");
            homePageMessageBean.statId = jsonObject.optString("statId");
            homePageMessageBeans.add(homePageMessageBean);
        }

        return homePageMessageBeans;
    }

    /**某条记录*/
    public class HomePageMessageBean {
        /**
         * Each field holds the string under its JSON key; none is interpreted here.
         */
        public String type;
        public String imgIndex;
        public String title;
        public String content;
        public String fundCode;
        public String fundName;
        public String syl;
        public String fundlable1;
        public String fundlable2;
        public String jumpAction;
        public String statId;
    }

    /**建议只通过getter setter去读取数据。*/
    public synchronized List<HomePageMessageBean> getHomePageMessages() {
        // Returns the stored list itself, so a change made by one caller is visible to every other
        // reader.
        return mMessageBeans;
    }

    public synchronized void setHomePageMessages(List<HomePageMessageBean> messageBeans) {
        // Stores the reference as given; the loading paths always pass a non-null list.
        mMessageBeans = messageBeans;
    }

    /**
     * Only one listener is kept, so this replaces any earlier one.
     */
    public void setHomePageMessageListener(HomePageMessageListener listener) {
        mHomePageMessageListener = listener;
    }

    /**用于提示读取网络的结果*/
    public interface HomePageMessageListener {
        /**
         * homePageMessages is null when nothing new was installed.
         */
        public void readWebSuccess(List<HomePageMessageBean> homePageMessages);
        public void readWebFail();
    }

}
