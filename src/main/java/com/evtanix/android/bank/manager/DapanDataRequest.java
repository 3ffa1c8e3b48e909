/*
 * Fetches a market index list over the network and hands it to a listener. readWebConfig starts a
 * MiddleProxy request, and its callback decodes the byte[] response as UTF-8. parserServer turns
 * the JSON array into DapanRequestBean objects, and the listener gets readWebSuccess with that
 * list. Timeout and failure both map to readWebFail, while a response that is not a byte[], is
 * empty, or cannot be decoded reaches neither listener method.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import com.evtanix.android.bank.communication.middle.MiddleProxy;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.Logger;

/**
 * @ClassName: DapanDataRequest
 * @Description: 大盘指数网络请求
 * 
 */
public class DapanDataRequest {
    /**
     * May be null; every callback checks it before use, so a null listener just discards results.
     */
    private DapanDataReqeustListener mDapanDataReqeustListener = null;
    /**大盘指数请求地址 **/
    private final static String DAPAN_REQUEST_URL = "http://fund.portal.example/public/hqzs.txt";

    /**
     * Creates a new instance of DapanDataRequest.
     * 
     */
    public DapanDataRequest(DapanDataReqeustListener dapanDataReqeustListener) {
        mDapanDataReqeustListener = dapanDataReqeustListener;
        Logger.debug("DapanDataRequest", "listener:" + mDapanDataReqeustListener);
    }

    /**
     * @param context
     * @Title: readWebConfig
     * @Description: 读取网络配置
     */
    public void readWebConfig(Context context) {
        // Returns right away; the outcome arrives later through the listener, from the request
        // callback.
        readWeb(context);
    }

    /**
     * @param context 
     * @Title: readWeb
     * @Description: 读取网络配置
     */
    private void readWeb(final Context context) {
        Logger.debug("DapanDataRequest", "readWeb:" + mDapanDataReqeustListener);
        MiddleProxy.request(new RequestCallback() {

            @Override
            public void showWatingDialog() {}

            @Override
            public void receive(String url, Object object) {
                Logger.debug("DapanDataRequest", "receive:" + String.valueOf(mDapanDataReqeustListener));
                List<DapanRequestBean> parserServerList = null;
                // Any other payload type, including null, ends the callback silently with no
                // success or failure report.
                if (object != null && object instanceof byte[]) {
                    String configFromWeb = null;
                    byte[] info = (byte[]) object;
                    try {
                        configFromWeb = new String(info, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        // Leaves without notifying the listener, so a caller waiting on
                        // readWebSuccess or readWebFail gets neither.
                        return;
                    }
                    // An empty body is also dropped silently; only non-empty text goes on to
                    // parsing.
                    if (configFromWeb != null && !"".equals(configFromWeb)) {
                        Logger.debug("DapanDataRequest", "receive2:" + String.valueOf(mDapanDataReqeustListener) + "configFromWeb:" + configFromWeb);
                        parserServerList = parserServer(context, configFromWeb);
                        // readWebSuccess can receive null here, since parserServer returns null on
                        // malformed JSON.
                        if (mDapanDataReqeustListener != null) {
                            mDapanDataReqeustListener.readWebSuccess(parserServerList);
                        }
                    }
                }
            }

            @Override
            public void notifyRequestSuccess(String url) {}

            @Override
            public void notifyRequestTimeout(String url) {
                if (mDapanDataReqeustListener != null) {
                    mDapanDataReqeustListener.readWebFail();
                }
            }

            @Override
            public void notifyRequestFail(String url) {
                if (mDapanDataReqeustListener != null) {
                    mDapanDataReqeustListener.readWebFail();
                }
            }
        }, DAPAN_REQUEST_URL);
    }

    /**
     * @Title: parserServer
     * @Description: 解析服务器数据
     * @param context
     * @param configFromWeb
     */
    private List<DapanRequestBean> parserServer(final Context context, final String configFromWeb) {
        // Returns null when the context or text is null or the JSON is malformed, and an empty
        // list for an empty array. Otherwise it returns one bean per array element, in array
        // order.
        List<DapanRequestBean> datas = null;
        if (configFromWeb != null && context != null) {
            try {
                JSONArray array = new JSONArray(configFromWeb);
                datas = new ArrayList<DapanRequestBean>();
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        DapanRequestBean data = new DapanRequestBean();
                        // Each element is read as a JSON object; optString gives an empty string
                        // for any key the object lacks, so missing fields become "" rather than
                        // null.
                        JSONObject optJSONObject = array.optJSONObject(i);
                        data.stockcode = optJSONObject.optString("5");
                        data.value = optJSONObject.optString("10");
                        data.percent = optJSONObject.optString("199112");
                        data.stockname = optJSONObject.optString("name");
                        datas.add(data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Discards any beans built before the error, so a partial list is never returned.
                datas = null;
            }
        }
        return datas;
    }

    /**
     * 
     * @ClassName: DapanRequestBean
     * @Description: 大盘请求数据
     * 
     */
    public class DapanRequestBean {
        /**
         * The bean class is inner and non-static, so each bean is bound to an enclosing
         * DapanDataRequest, and parserServer creates them through that instance; all four fields
         * stay as the strings read from the JSON.
         */
        public String stockcode;
        public String stockname;
        public String value;
        public String percent;
    }

    /**
     * 
     * @ClassName: DapanDataReqeustListener
     * @Description: 数据请求回调
     * 
     */
    public interface DapanDataReqeustListener {
        /**
         * Called from the request callback with the parsed list, which may be null or empty.
         */
        public void readWebSuccess(List<DapanRequestBean> result);

        /**
         * Called only on timeout or request failure, not on decode or parse problems.
         */
        public void readWebFail();
    }
}
