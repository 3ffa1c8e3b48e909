/*
 * Reads the money funds a buyer may pay from out of a JSON array into plain objects, keeping each
 * field as text. parseAddFundInfoList walks the array in order, skips entries that are not objects
 * and copies eight keys from each entry. The getters then return those copies.
 */
package com.evtanix.android.fundtrade.obj;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A money fund that the buyer may pay from, as the buy page's answer lists it. */
public class MoneyFundInfo {
    /** The key of the buy page's answer that holds the money funds. */
    public static java.lang.String MONEY_FUND_LIST = "moneyFundList";
    private String fundCode;
    private String bankAccount;
    private java.lang.String transActionAccountId;
    private java.lang.String bankName;
    private String fundName;
    private java.lang.String shareType;
    private String minAccountBalance;
    /**
     * This field is public, unlike the others, so it can be changed directly as well as read
     * through getAvailableVol.
     */
    public java.lang.String availableVol;
    public java.lang.String getAvailableVol() { return availableVol; }
    public String getBankAccount() { return bankAccount; }
    public java.lang.String getBankName() { return bankName; }
    public String getFundCode() { return fundCode; }
    public String getFundName() { return fundName; }
    public String getMinAccountBalance() { return minAccountBalance; }
    public java.lang.String getShareType() { return shareType; }
    public java.lang.String getTransActionAccountId() { return transActionAccountId; }

    /** The money funds of the answer's array; an absent array gives an empty list. */
    public static java.util.List<com.evtanix.android.fundtrade.obj.MoneyFundInfo> parseAddFundInfoList(org.json.JSONArray array) {
        List<MoneyFundInfo> list = new ArrayList<MoneyFundInfo>();
        // The null check sits in the loop condition, so a null array gives an empty list instead
        // of an exception.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            // Entries that are not objects are dropped. Three entries with the middle one a number
            // yield a list of two, with the first and third in order.
            if (json == null) {
                continue;
            }
            MoneyFundInfo info = new MoneyFundInfo();
            // optString gives an empty string for a missing key, so every copied field ends up
            // non-null.
            info.fundCode = json.optString("fundCode");
            info.fundName = json.optString("fundName");
            info.bankAccount = json.optString("bankAccount");
            info.bankName = json.optString("bankName");
            info.transActionAccountId = json.optString("transActionAccountId");
            info.shareType = json.optString("shareType");
            info.minAccountBalance = json.optString("minAccountBalance");
            info.availableVol = json.optString("availableVol");
            list.add(info);
        }
        return list;
    }
}
