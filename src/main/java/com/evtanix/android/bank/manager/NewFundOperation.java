/*
 * Keeps one new-fund operation entry, loaded either from a JSON file in the app cache or from the
 * server. readLocalConfig fills mNewFundOperationBean from the cached file. readWebConfig requests
 * the server JSON and compares its updatetime with the one in the cached file. Only when they
 * differ does it parse the reply, store the bean, notify the listener and overwrite the file with
 * the raw reply. readLocal, readLastUpdateTimeFromLocal and saveNewConfig each build the same
 * cache path, so they must stay in step, and parseCommon maps keys for both the local and the
 * server path.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.util.Log;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FileIo;
import unnamed.Logger;
import unnamed.RequestCallback;
import unnamed.StringUtils;

/**
 * 
 * 运营位数据配置
 */
public class NewFundOperation {

    /**
     * 运营位数据配置文件路径
     */
    private static final String NEWFUND = "newfund";

    /**
     * 运营位数据配置文件名
     */
    private static final String NEWFUND_OPERATION = "newfund_operation";

    /**
     * 运营位数据配置更新网络地址（生产环境）
     */
    private static final String NEWFUND_OPERATION_URL = "/interface/rs/customhome/newfund";

    /**
     * Used instead of the production path when Logger.isDebug() is true, and the host changes
     * along with it.
     */
    private static final String NEWFUND_OPERATION_URL_TEST = "/interface/customhome/newfund"; // 测试环境

    private static final String TAG = "NewFundOperation";

    /**
     * Holds the last bean set by readLocal or by a server reply that needed an update; stays null
     * until one of these succeeds.
     */
    private NewFundOperationBean mNewFundOperationBean = null;

    /**
     * Read only when a callback fires, so it must be set before the reply arrives for the listener
     * to be told.
     */
    private NewFundOperationListener mListener = null;

    /**
     * 运营位网络配置读取的回调接口
     */
    public interface NewFundOperationListener {
        /**
         * 拉取成功
         */
        void readWebSuccess(NewFundOperationBean newFundOperationBean);

        /**
         * 拉取失败
         */
        void readWebFail();
    }

    /**
     * Inner non-static class, so each bean belongs to a NewFundOperation instance. When
     * parseCommon fills a bean, every field is a string, empty if its key was absent.
     */
    public class NewFundOperationBean {
        // 更新时间
        public String updatetime;

        // 基金名称
        public String fundName;

        // 基金代码
        public String fundCode;

        // 基金类型
        public String fundType;

        // 认购截止日期
        public String endDate;

        // 起始认购金额
        public String minBuy;

        // 显示内容
        public String content;

        // 跳转链接
        public String action;

        @Override
        public String toString() {
            return "NewFundOperationBean [updatetime=" + updatetime
                    + ", fundName=" + fundName + ", fundCode=" + fundCode
                    + ", fundType=" + fundType + ", endDate=" + endDate
                    + ", minBuy=" + minBuy + ", content=" + content
                    + ", action=" + action + "]";
        }

    }

    /**
     * 读取本地配置文件
     */
    public void readLocalConfig(Context context) {
        // The boolean from readLocal is dropped, so a caller can only detect success through
        // getNewFundOperationBean.
        readLocal(context);
    }

    /**
     * @Description: 读取网络配置更新
     * @return void 返回类型
     */
    public void readWebConfig(Context context) {
        readWeb(context);
    }

    /**
     * @Description: 读取本地配置
     * @return boolean 返回类型 true:读取并解析成功
     */
    private boolean readLocal(Context context) {
        // Builds cacheDir/newfund/newfund_operation. A null or empty read logs the fact, returns
        // false and leaves the current bean untouched.
        File dbFile = new File(new StringBuilder(20)
                .append(context.getCacheDir().getAbsolutePath())
                .append(File.separator).append(NEWFUND).append(File.separator)
                .append(NEWFUND_OPERATION).toString());
        String content = FileIo.readFile(dbFile);

        boolean result = false;
        if (content == null || "".equals(content)) {
            Log.d(TAG, "readLocal config is null");
            result = false;
        } else {
            // A file that fails to parse also returns false and keeps the previous bean.
            NewFundOperationBean bean = parseConfigString(content);
            if (bean == null) {
                Log.d(TAG, "readLocal parseConfig failed");
                result = false;
            } else {
                setNewFundOperationBean(bean);
                result = true;
            }
        }
        return result;
    }

    /**
     * @Description: 读取网络配置
     * @return void 返回类型
     */
    private void readWeb(final Context context) {
        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public void showWatingDialog() {
            }

            @Override
            public void receive(String url, Object processValue) {
                // A reply that is not a byte array is ignored and the listener is never called.
                if (processValue instanceof byte[]) {
                    byte[] recvContent = (byte[]) processValue;
                    String jsonContent;
                    try {
                        jsonContent = new String(recvContent, "utf-8");
                        NewFundOperationBean newFundOperationBean = parserServer(
                                context, jsonContent);
                        // A null bean covers both "no update needed" and a parse failure, and both
                        // are reported as readWebSuccess(null) rather than readWebFail, so
                        // listeners must accept a null argument.
                        if (newFundOperationBean == null) {
                            if (mListener != null) {
                                mListener.readWebSuccess(null);
                            }

                            Log.d(TAG,
                                    "readWeb parseConfig failed Or not need update");
                        } else {
                            // The bean is stored and the listener called before the file is
                            // written, so at that moment the cache file still holds the old
                            // content.
                            setNewFundOperationBean(newFundOperationBean);
                            if (mListener != null) {
                                mListener.readWebSuccess(newFundOperationBean);
                            }

                            // Saving the raw reply lets the next server read find the same
                            // updatetime and skip parsing.
                            saveNewConfig(context, jsonContent);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyRequestTimeout(String url) {
                if (mListener != null) {
                    mListener.readWebFail();
                }
            }

            @Override
            public void notifyRequestSuccess(String url) {
            }

            @Override
            public void notifyRequestFail(String url) {
                if (mListener != null) {
                    mListener.readWebFail();
                }
            }
        };
        // The chosen absolute url passes through StringUtils.buildRequestUrl with the context
        // before it is sent.
        MiddleProxy.request(requestCallback, StringUtils.buildRequestUrl(context,
                getReqeustUrl()));
    }

    /**
     * @Description: 获取请求网络url 1、测试环境 2、生产环境
     * @return String 返回类型
     */
    private String getReqeustUrl() {
        // Debug builds use the test host and path, all other builds the production ones.
        return Logger.isDebug() ? "http://beta.invest-portal.example"
                + NEWFUND_OPERATION_URL_TEST : "http://www.invest-portal.example"
                + NEWFUND_OPERATION_URL;
    }

    /**
     * @Description: 解析服务器数据 1、判断是否需要更新配置信息 2、读取本地更新时间，并和服务器数据比较，比较没有改变则不更新本地信息
     * @param context
     * @param serverData
     * @return NewFundOperationBean 返回类型 无需更新或解析失败时为null
     */
    private NewFundOperationBean parserServer(Context context,
            String serverData) {
        NewFundOperationBean newFundOperationBean = null;
        try {
            JSONObject jsonObject = new JSONObject(serverData);
            String serverTime = jsonObject.optString("updatetime");// 服务器时间
            // A missing or empty updatetime returns null, as does malformed JSON.
            if (serverTime == null || "".equals(serverTime)) {
                Log.d(TAG, "parseServer updatetime is null");
            } else {
                // Example: if the cached file has updatetime "A", a reply with "A" returns null
                // and a reply with "B" is parsed. With no cached file the local time is "", so any
                // non-empty server time counts as new.
                String localTime = readLastUpdateTimeFromLocal(context);
                // 远程跟新时间和本地更新时间是否一致，不一致则更新，否则不更新
                if (!serverTime.equals(localTime)) {
                    if (jsonObject != null) {
                        newFundOperationBean = parseCommon(jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newFundOperationBean;
    }

    /**
     * @Description: 对读取本地文件配置进行解析
     * @param data
     * @return NewFundOperationBean 返回类型 解析失败时为null
     */
    private NewFundOperationBean parseConfigString(String data) {
        NewFundOperationBean newFundOperationBean = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject != null) {
                newFundOperationBean = parseCommon(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newFundOperationBean;

    }

    /**
     * @Description: 解析公用部分
     * @param jsonObject
     * @return NewFundOperationBean 返回类型
     */
    public NewFundOperationBean parseCommon(JSONObject jsonObject) {
        NewFundOperationBean newFundOperationBean = null;
        // Returns null only for a null object. Otherwise all eight fields are set, with empty
        // strings for absent keys, so even a reply with no known keys gives a non-null bean.
        if (jsonObject == null) {
            newFundOperationBean = null;
        } else {
            newFundOperationBean = new NewFundOperationBean();
            newFundOperationBean.updatetime = jsonObject
                    .optString("updatetime");
            newFundOperationBean.fundName = jsonObject.optString("fundName");
            newFundOperationBean.fundCode = jsonObject.optString("fundCode");
            newFundOperationBean.fundType = jsonObject.optString("fundType");
            newFundOperationBean.endDate = jsonObject.optString("endDate");
            newFundOperationBean.content = jsonObject.optString("content");
            newFundOperationBean.minBuy = jsonObject.optString("minBuy");
            newFundOperationBean.action = jsonObject.optString("action");
        }

        return newFundOperationBean;
    }

    /**
     * @Description: 从本地读取最新的更新时间
     * @param context
     * @return String 返回类型
     */
    private String readLastUpdateTimeFromLocal(Context context) {
        // Starts as "", so a null or empty read or unparsable JSON all yield the empty string,
        // which never equals a non-empty server time.
        String time = "";
        File dbFile = new File(new StringBuilder(20)
                .append(context.getCacheDir().getAbsolutePath())
                .append(File.separator).append(NEWFUND).append(File.separator)
                .append(NEWFUND_OPERATION).toString());
        String content = FileIo.readFile(dbFile);
        if (content == null || "".equals(content)) {
            Log.d(TAG, "readLocal config is null");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                time = jsonObject.optString("updatetime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * @Description: 保存配置到本地
     * @param context
     * @param jsonContent
     * @return void 返回类型
     */
    private void saveNewConfig(Context context, String jsonContent) {
        File dbFile = new File(new StringBuilder(20)
                .append(context.getCacheDir().getAbsolutePath())
                .append(File.separator).append(NEWFUND).append(File.separator)
                .append(NEWFUND_OPERATION).toString());
        // Overwrites the cache file with the full server text, which readLocal and
        // readLastUpdateTimeFromLocal later parse.
        FileIo.writeFile(dbFile, jsonContent);
    }

    public NewFundOperationBean getNewFundOperationBean() {
        return mNewFundOperationBean;
    }

    public void setNewFundOperationBean(
            NewFundOperationBean newFundOperationBean) {
        this.mNewFundOperationBean = newFundOperationBean;
    }

    /**
     * @param listener
     *            the listener to set
     */
    public void setNewFundOperationListener(NewFundOperationListener listener) {
        // Replaces any earlier listener; pending callbacks use whichever listener is set when they
        // run.
        this.mListener = listener;
    }

}
