/*
 * Keeps a user's fund list in step with a remote service and with a local "financing" table. A
 * caller first gets a user id from synchronizeFundGetUserId, which also stores it under
 * "ths_userid" and clears the local table when the id changes; the get, add, delete and batch-add
 * requests then take that id as a parameter. Each request method fills a URL template, hands it to
 * MiddleProxy.request, and maps receive, timeout and request failure onto the matching listener's
 * success or fail method, skipping a null listener. An on/off flag for the feature sits in the
 * same preference store as the user id.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtils;
import unnamed.RequestCallback;
import unnamed.RequestInitializer;
import unnamed.CommonUtils;

public class SynchronizeFundUtil {

    /**
     * Query templates for the five server actions, told apart by the do parameter. Each is passed
     * through CommonUtils.buildRequestUrl and then String.format, which fills the placeholders in
     * sequence, so the argument order at each call must match the template.
     */
    private static final String SYNCHRONIZE_FUND_GET_USERID_URL = "/mobileMyFund.php?return=json&tel=%1s&certNo=%2s&custid=%3s&do=userid";
    private static final String SYNCHRONIZE_FUND_ADD_URL = "/mobileMyFund.php?return=json&userid=%1s&do=add&codes=%2s";
    private static final String SYNCHRONIZE_FUND_GET_URL = "/mobileMyFund.php?return=json&userid=%1s&do=get&type=%2s";
    private static final String SYNCHRONIZE_FUND_DEL_URL = "/mobileMyFund.php?return=json&userid=%1s&do=del&codes=%2s";
    private static final String SYNCHRONIZE_FUND_ADD_ALL_URL = "/mobileMyFund.php?return=json&userid=%1s&do=all&codes=%2s";

    /**
     * Result callback for synchronizeFundGetUserId; success carries the non-empty user id the
     * server returned, after it has been stored locally.
     */
    public interface SynchronizeFundGetUserIdListener {
        void getUserIdSynchronizeFundSuccess(String userid);

        void getUserIdSynchronizeFundFail();
    }

    /**
     * Result callback for the batch add; success is reported only when the response's integer
     * "data" field equals 1.
     */
    public interface SynchronizeFundAddAllListener {
        void addAllSynchronizeFundSuccess();

        void addAllSynchronizeFundFail();
    }

    /**
     * Result callback for the single add request, using the same rule: a "data" value of 1 means
     * success, anything else means failure.
     */
    public interface SynchronizeFundAddListener {
        void addSynchronizeFundSuccess();

        void addSynchronizeFundFail();
    }

    /**
     * Result callback for the delete request, judged by the same "data" equals 1 rule as the add
     * requests.
     */
    public interface SynchronizeFundDelListener {
        void delSynchronizeFundSuccess();

        void delSynchronizeFundFail();
    }

    /**
     * Success receives the parsed list, which is null, not empty, when the server's "data" array
     * has no entries.
     */
    public interface SynchronizeFundGetListener {
        void getSynchronizeFundSuccess(List<FundInfo> fundInfos);

        void getSynchronizeFundFail();
    }

    /**
     * Writes the feature flag as true; closeSynchronizeFund writes false under the same key and
     * store, and isOpenSynchronizedFund reads it back.
     */
    public static void openSynchronizeFund(Context context) {
        MelretorSPConfig.saveValue(context, "synchronize_fund", Boolean.TRUE,
                "sp_hexin_new");
    }

    public static void closeSynchronizeFund(Context context) {
        MelretorSPConfig.saveValue(context, "synchronize_fund", Boolean.FALSE,
                "sp_hexin_new");
    }

    /**
     * Reads back the flag written by openSynchronizeFund or closeSynchronizeFund.
     */
    public static boolean isOpenSynchronizedFund(Context context) {
        return MelretorSPConfig.getBooleanValue("sp_hexin_new",
                "synchronize_fund");
    }

    /**
     * 获取同步理财。
     * @param userid hexinuserid
     * @param type 1：货币基金、0：非货币基金
     * @param listener 回调接口
     */
    public static void synchronizeFundGet(String userid, String type, final SynchronizeFundGetListener listener) {
        // Initialisation runs before the URL is built, as it does in the add, delete and batch-add
        // requests.
        RequestInitializer.init();
        // The type "0" or "1" is turned into the server's category name by getFundType before
        // formatting; any other value goes into the URL unchanged.
        String url = String.format(CommonUtils.buildRequestUrl(SYNCHRONIZE_FUND_GET_URL), userid, getFundType(type));

        // Only receive, notifyRequestTimeout and notifyRequestFail reach the listener; the
        // waiting-dialog and request-success hooks do nothing here.
        MiddleProxy.request(new RequestCallback() {
            @Override
            public void showWatingDialog() {}

            @Override
            public void receive(String title, Object result) {
                // The response body arrives as bytes and is decoded as UTF-8 before JSON parsing.
                byte[] response = (byte[]) result;
                try {
                    String synchronizeFundJsonStr = new String(response, "utf-8");
                    // Malformed JSON, or a "data" field that is missing or not an array, raises
                    // JSONException and is reported as failure; an empty "data" array still counts
                    // as success and delivers a null list.
                    List<FundInfo> fundList = parseSynchronizeData(synchronizeFundJsonStr);
                    if(listener != null) {
                        listener.getSynchronizeFundSuccess(fundList);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.getSynchronizeFundFail();
                    }
                } catch (JSONException e) {
                    if(listener != null) {
                        listener.getSynchronizeFundFail();
                    }
                }
            }

            // Timeout and request failure are both reported as plain failure; the listener is not
            // told which one happened.
            @Override
            public void notifyRequestTimeout(String title) {
                if(listener != null) {
                    listener.getSynchronizeFundFail();
                }
            }

            @Override
            public void notifyRequestSuccess(String title) {}

            @Override
            public void notifyRequestFail(String title) {
                if(listener != null) {
                    listener.getSynchronizeFundFail();
                }
            }
        }, url);
    }

    /**
     *  同步理财添加基金。
     * @param userid hexin_userid
     * @param listener 回调接口
     * @param fundCodes  基金代码
     */
    public static void synchronizeFundAdd(String userid, final SynchronizeFundAddListener listener,
                                    String fundCodes) {
        RequestInitializer.init();
        // fundCodes is placed into the query exactly as given; nothing in this method encodes or
        // checks it.
        String url = String.format(CommonUtils.buildRequestUrl(SYNCHRONIZE_FUND_ADD_URL), userid, fundCodes);
        MiddleProxy.request(new RequestCallback() {
            @Override
            public void showWatingDialog() {}

            @Override
            public void receive(String title, Object result) {
                byte[] response = (byte[]) result;
                try {
                    String synchronizeFundJsonStr = new String(response, "utf-8");
                    JSONObject synchronizeFundJsonObj = new JSONObject(synchronizeFundJsonStr);
                    // The outcome comes from the server's integer "data" field: 1 reports success
                    // and any other number reports failure. A missing or non-numeric field throws
                    // JSONException, which also ends in the fail callback.
                    boolean isSuccessSynchronizeFundAdd = (1 == synchronizeFundJsonObj.getInt
                            ("data")) ? true : false;
                    if(isSuccessSynchronizeFundAdd) {
                        if(listener != null) {
                            listener.addSynchronizeFundSuccess();
                        }
                    } else {
                        if(listener != null) {
                            listener.addSynchronizeFundFail();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.addSynchronizeFundFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.addSynchronizeFundFail();
                    }
                }
            }

            @Override
            public void notifyRequestTimeout(String title) {
                if(listener != null) {
                    listener.addSynchronizeFundFail();
                }
            }

            @Override
            public void notifyRequestSuccess(String title) {}

            @Override
            public void notifyRequestFail(String title) {
                if(listener != null) {
                    listener.addSynchronizeFundFail();
                }
            }
        }, url);
    }

    /**
     * 同步理财删除基金。
     * @param userid hexinuserid
     * @param listener 回调接口
     * @param fundCodes 基金代码
     */
    public static void synchronizeFundDel(String userid, final SynchronizeFundDelListener listener,
                                    String fundCodes) {
        RequestInitializer.init();
        String url = String.format(CommonUtils.buildRequestUrl(SYNCHRONIZE_FUND_DEL_URL), userid, fundCodes);
        MiddleProxy.request(new RequestCallback() {
            @Override
            public void showWatingDialog() {}

            @Override
            public void receive(String title, Object result) {
                byte[] response = (byte[]) result;
                try {
                    String synchronizeFundJsonStr = new String(response, "utf-8");
                    JSONObject synchronizeFundJsonObj = new JSONObject(synchronizeFundJsonStr);
                    // Same check as in synchronizeFundAdd: only a "data" value of 1 counts as a
                    // successful delete.
                    boolean isSuccessSynchronizeFundAdd = (1 == synchronizeFundJsonObj.getInt
                            ("data")) ? true : false;
                    if(isSuccessSynchronizeFundAdd) {
                        if(listener != null) {
                            listener.delSynchronizeFundSuccess();
                        }
                    } else {
                        if(listener != null) {
                            listener.delSynchronizeFundFail();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.delSynchronizeFundFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.delSynchronizeFundFail();
                    }
                }
            }

            @Override
            public void notifyRequestTimeout(String title) {
                if(listener != null) {
                    listener.delSynchronizeFundFail();
                }
            }

            @Override
            public void notifyRequestSuccess(String title) {}

            @Override
            public void notifyRequestFail(String title) {
                if(listener != null) {
                    listener.delSynchronizeFundFail();
                }
            }
        }, url);
    }

    /**
     * 同步理财批量添加基金。
     * @param userid hexin_userid
     * @param fundInfoList 基金列表
     * @param listener 回调接口
     */
    public static void synchronizeFundAddAll(String userid, List<FundInfo> fundInfoList,
                                            final SynchronizeFundAddAllListener listener) {
        RequestInitializer.init();
        // The whole list goes out in one request as the comma-joined code string built by
        // getFundCodes; a null or empty list sends an empty codes value.
        String url = String.format(CommonUtils.buildRequestUrl(SYNCHRONIZE_FUND_ADD_ALL_URL), userid, getFundCodes(fundInfoList));
        MiddleProxy.request(new RequestCallback() {
            @Override
            public void showWatingDialog() {}

            @Override
            public void receive(String title, Object result) {
                byte[] response = (byte[]) result;
                try {
                    String synchronizeFundJsonStr = new String(response,
                                                               "utf-8");
                    JSONObject synchronizeFundJsonObj = new JSONObject(synchronizeFundJsonStr);
                    boolean isSuccessSynchronizeFundAdd = (1 == synchronizeFundJsonObj.getInt
                                                        ("data")) ? true : false;
                    if(isSuccessSynchronizeFundAdd) {
                        if(listener != null) {
                            listener.addAllSynchronizeFundSuccess();
                        }
                    } else {
                        if(listener != null) {
                            listener.addAllSynchronizeFundFail();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.addAllSynchronizeFundFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.addAllSynchronizeFundFail();
                    }
                }
            }

            @Override
            public void notifyRequestTimeout(String title) {
                if(listener != null) {
                    listener.addAllSynchronizeFundFail();
                }
            }

            @Override
            public void notifyRequestSuccess(String title) {}

            @Override
            public void notifyRequestFail(String title) {
                if(listener != null) {
                    listener.addAllSynchronizeFundFail();
                }
            }
        }, url);
    }

    /**
     *  获取同步理财服务 userid；userid 与本地保存的不同时，保存新 userid 并清除本地理财数据。
     * @param context 上下文
     * @param tel 手机号（未使用，请求中传 "null"）
     * @param certNo 证件号
     * @param listener 回调接口
     */
    public static void synchronizeFundGetUserId(final Context context,String tel, String certNo,
                                                final SynchronizeFundGetUserIdListener listener) {
        // The certificate number is encrypted, and the customer id is read from the context and
        // encoded, before either is put into the query.
        String certNoEncrypt = AccountUtils.encrypt(certNo);
        String custId = AccountUtils.encode(AccountUtils.getCustId(context));
        String url = String.format(CommonUtils.buildRequestUrl(SYNCHRONIZE_FUND_GET_USERID_URL), "null", certNoEncrypt, custId);
        // Extra parameters that depend on the context are appended after formatting, so they
        // follow the template's fixed parameters.
        url = CommonUtils.appendRequestParams(url,context);
        MiddleProxy.request(new RequestCallback() {
            @Override
            public void showWatingDialog() {}

            @Override
            public void receive(String title, Object result) {
                byte[] response = (byte[]) result;
                try {
                    String synchronizeFundJsonStr = new String(response, "utf-8");
                    JSONObject synchronizeFundJsonObj = new JSONObject(synchronizeFundJsonStr);
                    // The id is read from the nested "data" object. If "data" is absent or not an
                    // object, JSONException reports failure; a missing "userid" gives an empty
                    // string, which the check below treats as failure.
                    String userId = synchronizeFundJsonObj.getJSONObject("data").optString("userid");
                    // Three cases follow. An empty id reports failure. If no id is stored yet, the
                    // new one is saved. If the stored id differs, the new one is saved and every
                    // local FundInfo row is deleted, so rows synced under the old id do not
                    // remain.
                    if(!CommonUtils.isEmpty(userId)) {
                        if(!CommonUtils.isEmpty(getThsUserId(context))) {
                            // Example: with "A" stored, a reply of "B" saves "B", clears the table
                            // and reports success("B"); a reply of "A" writes nothing and reports
                            // success("A").
                            if(!getThsUserId(context).equals(userId)) {
                                saveThsUserId(context,userId);
                                MiddleProxy.fundDataBase.deleteAll(context,"financing", FundInfo.class);
                            }
                            if(listener != null) {
                                listener.getUserIdSynchronizeFundSuccess(userId);
                            }
                        } else {
                            saveThsUserId(context,userId);
                            if(listener != null) {
                                listener.getUserIdSynchronizeFundSuccess(userId);
                            }
                        }
                    } else {
                        if(listener != null) {
                            listener.getUserIdSynchronizeFundFail();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.getUserIdSynchronizeFundFail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(listener != null) {
                        listener.getUserIdSynchronizeFundFail();
                    }
                }
            }

            @Override
            public void notifyRequestTimeout(String title) {
                if(listener != null) {
                    listener.getUserIdSynchronizeFundFail();
                }
            }

            @Override
            public void notifyRequestSuccess(String title) {}

            @Override
            public void notifyRequestFail(String title) {
                if(listener != null) {
                    listener.getUserIdSynchronizeFundFail();
                }
            }
        }, url);
    }

    /**
     * 清空本地理财数据，并将同步的基金列表插入到 DB 中。
     * @param context 上下文
     * @param fundInfoList 基金列表
     */
    public static void saveFundToDB(Context context,List<FundInfo> fundInfoList) {
        // Full replace: every row in "financing" is deleted first, then each FundInfo is written
        // keyed by its id. A null or empty list leaves the table empty.
        MiddleProxy.fundDataBase.deleteAll(context, "financing", FundInfo.class);
        if(fundInfoList != null && fundInfoList.size() > 0) {
            // The list is walked from last to first, so for [a, b, c] the writes happen in the
            // order c, b, a.
            for(int i = fundInfoList.size()-1 ; i>=0 ; i--) {
                FundInfo fundInfo = fundInfoList.get(i);
                MiddleProxy.fundDataBase.updateDBFromObject(context,"financing",fundInfo,fundInfo.getId());
            }
        }
    }

    /**
     * 按条件清除本地理财信息，并再次插入同步基金列表数据。
     * @param context 上下文
     * @param fundInfoList 基金列表
     * @param sql        删除本地数据表的条件语句
     */
    public static void saveFundToDBFromWhere(Context context,List<FundInfo> fundInfoList, String sql) {
        // Works like saveFundToDB, except that only the rows matching the caller's where clause
        // are removed before the writes; the sql string is passed to deleteByWhere unchanged.
        MiddleProxy.fundDataBase.deleteByWhere(context, "financing", FundInfo.class, sql);
        if(fundInfoList != null && fundInfoList.size() > 0) {
            for(int i = fundInfoList.size()-1 ; i>=0 ; i--) {
                FundInfo fundInfo = fundInfoList.get(i);
                MiddleProxy.fundDataBase.updateDBFromObject(context,"financing",fundInfo,fundInfo.getId());
            }
        }
    }

    /**
     * The stored id is what synchronizeFundGetUserId compares against to detect that the server
     * has returned a different user.
     */
    public static void saveThsUserId(Context context,String userid) {
        MelretorSPConfig.saveValue(context, "ths_userid", userid, "sp_hexin_new");
    }

    public static String getThsUserId(Context context) {
        return MelretorSPConfig.getStringValue("sp_hexin_new", "ths_userid");
    }

    /**
     * Turns the "get" response into FundInfo objects. Fields read with optString become an empty
     * string when absent instead of throwing.
     */
    private static List<FundInfo> parseSynchronizeData(String synchronizeData) throws JSONException {
        List<FundInfo> fundInfoList = null;
        JSONObject synchronizeDataObj = new JSONObject(synchronizeData);
        JSONArray synchronizeFundArray = synchronizeDataObj.getJSONArray("data");
        // When "data" has no entries, no list is created and null is returned.
        if(synchronizeFundArray != null && synchronizeFundArray.length() > 0) {
            fundInfoList = new ArrayList<FundInfo>();
            for(int i=0; i<synchronizeFundArray.length(); i++) {
                JSONObject fundObj = synchronizeFundArray.getJSONObject(i);
                FundInfo fundInfo = new FundInfo();
                fundInfo.setId(fundObj.optString("code"));
                fundInfo.setFundName(fundObj.optString("name"));
                fundInfo.setNav(fundObj.optString("net"));
                fundInfo.setAlternationDate(fundObj.optString("enddate"));
                // Entries typed "nothbx" get fund type "0", with rate plus the four gz fields.
                // Every other type, including a missing one, gets "1" and takes its rate from
                // "totalnet".
                if(fundObj.optString("type").equals("nothbx")) {
                    fundInfo.setFundType("0");
                    fundInfo.setRate(fundObj.optString("rate"));
                    fundInfo.setGz(fundObj.optString("gz"));
                    fundInfo.setGzrate(fundObj.optString("gzrate"));
                    fundInfo.setGzdate(fundObj.optString("gzdate"));
                } else {
                    fundInfo.setFundType("1");
                    fundInfo.setRate(fundObj.optString("totalnet"));
                }
                fundInfoList.add(fundInfo);
            }
        }
        return fundInfoList;
    }

    /**
     * Joins the ids with commas and no trailing separator. For ids "A","B","C" the loop appends
     * "A," and "B,", then "C" is added, giving "A,B,C". A one-item list skips the loop and yields
     * just its id.
     */
    private static String getFundCodes(List<FundInfo> fundInfoList) {
        if(fundInfoList != null && fundInfoList.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for(int i=0; i<fundInfoList.size() - 1; i++) {
                sb.append(fundInfoList.get(i).getId() + ",");
            }
            sb.append(fundInfoList.get(fundInfoList.size() - 1).getId());
            return sb.toString();
        }
        // A null or empty list yields an empty string.
        return "";
    }

    /**
     * Maps "0" to "nothbx" and "1" to "hbx", matching the type names that parseSynchronizeData
     * reads back; any other value, including null, is returned unchanged.
     */
    private static String getFundType(String type) {
        if("0".equals(type)) {
            type = "nothbx";
        } else if("1".equals(type)) {
            type = "hbx";
        }
        return type;
    }
}
