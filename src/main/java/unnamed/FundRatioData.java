/*
 * Fetches the signed-in holder's account data from three GET paths, each through get(). get
 * unwraps the code/singleData envelope and calls an Answer. requestAccount and
 * requestAccountStatus store each good singleData text in preferences under a key built from the
 * custId, and loadAccount and loadAccountStatus parse that stored copy. parseAccount turns account
 * data into a HomeParam and a TradeReqItem list, and it also sets FundTradeActivity.bankCardCount.
 * A request without a custId is not sent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of the my-account page (MyAccountFragment): the holder's totals, bank card count and open trades
 * (/rs/incomequery/myaccount/CUSTID), the holding's rate of return and each fund's
 * (/rs/incomequery/queryfundratio/CUSTID) and the account's status (/rs/tradeacc/accountstatus/CUSTID).
 * Each answer is {"code": "0000", "singleData": {...}}, or another code with a "message". The last
 * good answers are kept on the device, for the page to show before the server answers (loadAccount,
 * loadAccountStatus).
 */
public class FundRatioData {
    /**
     * Preferences file of the kept answers, keyed "account_" or "status_" plus the custId.
     */
    private static final String PREFS = "fund_ratio_data";
    /**
     * The only code that get treats as success.
     */
    private static final String OK = "0000";

    /**
     * Asks for the holder's totals; false (and nothing asked) when no trade account is signed in.
     */
    public static boolean requestAccount(FragmentActivity activity, final HomeListener listener) {
        final String custId = UserInfoUtil.getCustId(activity);
        if (custId == null || custId.length() == 0) {
            return false;
        }
        // The application context lets the callback write preferences without going through the
        // activity.
        final Context context = activity.getApplicationContext();
        get("/rs/incomequery/myaccount/" + custId, activity, new Answer() {
            @Override
            void onSingleData(JSONObject data, String text) {
                // Kept before parsing; for custId 123 the key is "account_123", which is the key
                // that loadAccount reads back.
                keep(context, "account_" + custId, text);
                parseAccount(data, listener);
            }

            @Override
            void onFailure(String message) {
                listener.onFailure(message);
            }
        });
        // True means the request was sent, not that it succeeded.
        return true;
    }

    /** The kept totals of the signed-in holder, if any (heard at once). */
    public void loadAccount(FragmentActivity activity, HomeListener listener) {
        // A null custId gives the key "account_null"; keep never writes it, because requests stop
        // when the custId is missing.
        JSONObject data = kept(activity, "account_" + UserInfoUtil.getCustId(activity));
        // With nothing kept, or unreadable JSON, the listener is not called at all.
        if (data != null) {
            parseAccount(data, listener);
        }
    }

    /**
     * Unlike requestAccount, this reports nothing when no custId exists.
     */
    public void requestAccountStatus(FragmentActivity activity, final UpdateListener listener) {
        final String custId = UserInfoUtil.getCustId(activity);
        if (custId == null || custId.length() == 0) {
            return;
        }
        final Context context = activity.getApplicationContext();
        get("/rs/tradeacc/accountstatus/" + custId, activity, new Answer() {
            @Override
            void onSingleData(JSONObject data, String text) {
                keep(context, "status_" + custId, text);
                // optString gives "" for a missing key, so both arguments are never null.
                listener.onUpdate(data.optString("accountStatus"), data.optString("scrollBulletin"));
            }
        });
    }

    public void loadAccountStatus(FragmentActivity activity, UpdateListener listener) {
        JSONObject data = kept(activity, "status_" + UserInfoUtil.getCustId(activity));
        if (data != null) {
            listener.onUpdate(data.optString("accountStatus"), data.optString("scrollBulletin"));
        }
    }

    /**
     * Unlike the other two requests, the ratio answer is not kept.
     */
    public void requestRatio(FragmentActivity activity, final HomeResponseListener listener) {
        String custId = UserInfoUtil.getCustId(activity);
        if (custId == null || custId.length() == 0) {
            return;
        }
        get("/rs/incomequery/queryfundratio/" + custId, activity, new Answer() {
            @Override
            void onSingleData(JSONObject data, String text) {
                HomeResponse home = new HomeResponse();
                home.ratio = data.optString("ratio");
                List<FundRatioItem> items = new ArrayList<FundRatioItem>();
                JSONArray array = data.optJSONArray("ratioList");
                // A missing ratioList gives an empty list, and non-object entries are skipped.
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json != null) {
                        FundRatioItem item = new FundRatioItem();
                        item.accountId = json.optString("transActionAccountId");
                        item.fundCode = json.optString("fundCode");
                        item.profitRate = json.optString("profitRate");
                        items.add(item);
                    }
                }
                listener.onSuccess(home, items);
            }

            @Override
            void onFailure(String message) {
                listener.onFailure(message);
            }
        });
    }

    /**
     * Count fields default to "0" when absent; the other fields default to "".
     */
    private static void parseAccount(JSONObject data, HomeListener listener) {
        HomeParam hp = new HomeParam();
        hp.confirmingCount = data.optString("confirmingCount", "0");
        hp.dailyIncome = data.optString("dailyIncome");
        hp.dailyRate = data.optString("dailyRate");
        hp.date = data.optString("date");
        hp.fundCount = data.optString("fundCount", "0");
        hp.fundIncome = data.optString("fundIncome");
        hp.planCount = data.optString("planCount", "0");
        hp.returningCount = data.optString("returningCount", "0");
        hp.sybBalance = data.optString("sybBalance");
        hp.totalBonus = data.optString("totalBonus");
        hp.totalValue = data.optString("totalValue");
        hp.tradeCount = data.optString("tradeCount", "0");
        hp.tradeReqCount = data.optString("tradeReqCount", "0");
        // The holder's bank cards, which the account's menu and detail read (MyAccountFragment.refreshHomeData).
        if (data.has("bankCardCount")) {
            // Changed only when the key is present, so an answer without it leaves the earlier
            // value.
            com.evtanix.android.fundtrade.activity.FundTradeActivity.bankCardCount = data.optString("bankCardCount");
        }
        List<TradeReqItem> items = new ArrayList<TradeReqItem>();
        JSONArray array = data.optJSONArray("tradeReqList");
        // A missing tradeReqList gives an empty list, and non-object entries are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            TradeReqItem item = new TradeReqItem();
            item.amount = json.optString("amount");
            item.businessCode = json.optString("businessCode");
            item.businessType = json.optString("businessType");
            item.confirmFlag = json.optString("confirmFlag");
            item.fundCode = json.optString("fundCode");
            item.fundName = json.optString("fundName");
            item.serialNo = json.optString("serialNo");
            item.shares = json.optString("shares");
            item.tradeTime = json.optString("tradeTime");
            items.add(item);
        }
        listener.onSuccess(hp, items);
    }

    /** A GET of path whose answer's singleData goes to answer; a failure's message too. */
    private static void get(String path, Context context, final Answer answer) {
        // buildServiceUrl turns the relative path into the full service URL.
        RequestParams params = new RequestParams(StringUtils.buildServiceUrl(path));
        HttpClient.request(params, new ResponseListener() {
            @Override
            public void onData(byte[] bytes, String url) {
                String text = new String(bytes, StandardCharsets.UTF_8);
                try {
                    JSONObject json = new JSONObject(text);
                    JSONObject data = json.optJSONObject("singleData");
                    // Success needs code "0000" and an object in singleData; {"code":"0000"} alone
                    // fails with "0000" as its message.
                    if (OK.equals(json.optString("code")) && data != null) {
                        // The text passed on is the re-serialized singleData, not the whole
                        // response body.
                        answer.onSingleData(data, data.toString());
                    } else {
                        // {"code":"1001","message":"busy"} reports "busy"; without a message it
                        // reports "1001".
                        answer.onFailure(json.optString("message", json.optString("code")));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON reports the parser's message.
                    answer.onFailure(e.getMessage());
                }
            }

            @Override
            public void onError(Object error, String message) {
                answer.onFailure(message);
            }
        }, context, false);
    }

    private static void keep(Context context, String key, String text) {
        // apply writes in the background, so a crash right after may lose the copy.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, text).apply();
    }

    /**
     * Returns null when no copy is kept or the copy is not valid JSON.
     */
    private static JSONObject kept(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String text = prefs.getString(key, null);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * onFailure does nothing unless overridden, which leaves requestAccountStatus silent on
     * errors.
     */
    private abstract static class Answer {
        abstract void onSingleData(JSONObject data, String text);

        void onFailure(String message) {
        }
    }

    /** A fund's rate of return in one trade account. */
    public static class FundRatioItem implements Parcelable {
        public String profitRate;
        private String accountId;
        private String fundCode;
        public String getAccountId() { return accountId; }
        public String getFundCode() { return fundCode; }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match createFromParcel's read order: profitRate, accountId,
            // fundCode.
            dest.writeString(profitRate);
            dest.writeString(accountId);
            dest.writeString(fundCode);
        }

        public static final Creator<FundRatioItem> CREATOR = new Creator<FundRatioItem>() {
            @Override
            public FundRatioItem createFromParcel(Parcel source) {
                FundRatioItem item = new FundRatioItem();
                item.profitRate = source.readString();
                item.accountId = source.readString();
                item.fundCode = source.readString();
                return item;
            }

            @Override
            public FundRatioItem[] newArray(int size) {
                return new FundRatioItem[size];
            }
        };
    }
    /**
     * Every field holds the string as the server sent it, with no number parsing.
     */
    public static class HomeParam {
        public java.lang.String confirmingCount;
        public String dailyIncome;
        public String dailyRate;
        public java.lang.String date;
        public String fundCount;
        public java.lang.String fundIncome;
        public java.lang.String planCount;
        public java.lang.String returningCount;
        public String sybBalance;
        public java.lang.String totalBonus;
        public String totalValue;
        public java.lang.String tradeCount;
        public java.lang.String tradeReqCount;
    }
    public static class HomeResponse {
        /**
         * Set only in requestRatio; callers read it through getRatio.
         */
        private java.lang.String ratio;
        public java.lang.String getRatio() { return ratio; }
    }
    public static class TradeReqItem {
        public String amount;
        public String businessCode;
        public String businessType;
        public String confirmFlag;
        public java.lang.String fundCode;
        public java.lang.String fundName;
        public java.lang.String serialNo;
        public String shares;
        public java.lang.String tradeTime;
    }
    /**
     * Called only with a good or kept status, never on failure.
     */
    public interface UpdateListener {
        void onUpdate(String accountStatus, String scrollBulletin);
    }
    public interface HomeResponseListener {
        void onFailure(String message);
        void onSuccess(unnamed.FundRatioData.HomeResponse home, java.util.List<unnamed.FundRatioData.FundRatioItem> ratioList);
    }
    /**
     * onSuccess may run twice for one screen, once from the kept copy and once from the server.
     */
    public interface HomeListener {
        void onFailure(String message);
        void onSuccess(unnamed.FundRatioData.HomeParam hp, java.util.List<unnamed.FundRatioData.TradeReqItem> tradeReqList);
    }
}
