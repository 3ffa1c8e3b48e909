/*
 * Holds one fund entry that two static parsers build from JSON and that Android components pass to
 * each other as a Parcelable. Both parsers walk a JSONArray in order, create one instance per
 * element and fill ten fields through setters using the key constants. They differ only in the
 * JSON key they read for the transaction account id. The parsers never fill tradeMessage,
 * appSheetSerialNo or code; only setters do, including those called while unparcelling.
 * writeToParcel and CREATOR move all thirteen fields in one fixed order, so the two must change
 * together.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no constructor, so the parsers and CREATOR use the implicit public no-argument one, and
 * every field starts as null.
 */
public class ShouYiBaoInfo implements Parcelable {
    
    
    /**
     * fundCode
     */
    private static final String FUNDCODE = "fundCode";
    
    /**
     * fundName
     */
    private static final String FUNDNAME = "fundName";
    
    /**
     * transActionAccountId
     */
    private static final String TRANS_ACTION_ACCOUNT_ID2 = "transActionAccountId";
    
    /**
     * transactionAccountId
     */
    private static final String TRANS_ACTION_ACCOUNT_ID = "transactionAccountId";
    
    /**
     * nd_tradeFeeRatio
     */
    private static final String ND_TRADEFEERATIO = "nd_tradeFeeRatio";
    
    /**
     * tradeFeeRatio
     */
    private static final String TRADE_FEE_RATIO = "tradeFeeRatio";
    
    /**
     * availableVol
     */
    private static final String AVAILABLE_VOL = "availableVol";
    
    /**
     * bankAccount
     */
    private static final String BANK_ACCOUNT = "bankAccount";
    
    /**
     * bankName
     */
    private static final String BANKNAME = "bankName";
    /**
     * supportShareType
     */
    private static final String SUPPORTSHARE_TYPE = "supportShareType";
    /**
     * minaccountbalance
     */
    private static final String MINACCOUNTBALANCE = "minaccountbalance";
    
    /**
     * String的基金代码
     */
    private String fundCode;
    /**
     * String的基金名称
     */
    private String fundName;
    /**
     * String的交易账号
     */
    private String transActionAccountId;
    /**
     * String的申购费率
     */
    private String nd_tradefeeratio;
    /**
     * String的申购折扣
     */
    private String tradefeeratio;
    /**
     * String的可用份额
     */
 private String availablevol;
    /**
     * 银行卡号
     */
    private String bankAccount;
    
    /**
     * 银行名称
     */
    private String bankName;

    /**
     * 支持的单笔转换方向
     */
    private String supportShareType;

    /**
     * 最少保留的份额
     */
    private String minaccountbalance;
    
    /**
     * 交易信息
     */
    private String tradeMessage;
    
    /**
     * appSheetSerialno
     */
    private String appSheetSerialNo;
    
    /**
     * 转入基金的code
     */
    private String code;
    
    
    
    
    
    public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getMinaccountbalance() {
		return minaccountbalance;
	}

	public void setMinaccountbalance(String minaccountbalance) {
		this.minaccountbalance = minaccountbalance;
	}

	public String getAvailablevol() {
		return availablevol;
	}

	public void setAvailablevol(String availablevol) {
		this.availablevol = availablevol;
	}

	public String getNd_tradefeeratio() {
		return nd_tradefeeratio;
	}

	public void setNd_tradefeeratio(String nd_tradefeeratio) {
		this.nd_tradefeeratio = nd_tradefeeratio;
	}

	public String getSupportShareType() {
		return supportShareType;
	}

	public void setSupportShareType(String supportShareType) {
		this.supportShareType = supportShareType;
	}

	public String getTradefeeratio() {
		return tradefeeratio;
	}

	public void setTradefeeratio(String tradefeeratio) {
		this.tradefeeratio = tradefeeratio;
	}

	public String getTransActionAccountId() {
		return transActionAccountId;
	}

	public void setTransActionAccountId(String transActionAccountId) {
		this.transActionAccountId = transActionAccountId;
	}

	/**
	 * Neither parser reads appSheetSerialNo, tradeMessage or code, so on a freshly parsed instance
	 * these getters return null until a caller sets them.
	 */
	public String getAppSheetSerialNo() {
		return appSheetSerialNo;
	}

	public void setAppSheetSerialNo(String appSheetSerialNo) {
		this.appSheetSerialNo = appSheetSerialNo;
	}

	public String getTradeMessage() {
		return tradeMessage;
	}

	public void setTradeMessage(String tradeMessage) {
		this.tradeMessage = tradeMessage;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Turns each array element into one instance, keeps the array order, and reads the account id
	 * from the key transactionAccountId. A null array gives an empty list, so the result is never
	 * null and can be added to.
	 */
	public static List<ShouYiBaoInfo> jsonToBean(JSONArray jSONArray) {
        List<ShouYiBaoInfo> shouyibaoInfoList = null;
        if (jSONArray == null) {
            shouyibaoInfoList = new ArrayList<ShouYiBaoInfo>();
        } else {
            shouyibaoInfoList = new ArrayList<ShouYiBaoInfo>();
            for (int i = 0; i < jSONArray.length(); i++) {
                // Each element is expected to be a JSON object: optJSONObject returns null for any
                // other value, and the optString calls below need a non-null object.
                JSONObject jsonobject = jSONArray.optJSONObject(i);
                ShouYiBaoInfo mShouYiBaoInfo = new ShouYiBaoInfo();
                // optString gives an empty string when a key is absent, so missing fields arrive
                // as "" rather than null. Non-string values are stored in their text form.
                mShouYiBaoInfo.setFundCode(jsonobject.optString(FUNDCODE));
                mShouYiBaoInfo.setFundName(jsonobject.optString(FUNDNAME));
                // Example: an element {"transActionAccountId":"8"} gives an empty id here but "8"
                // in jsonToBeanForStratgey, because key lookup is case-sensitive and this parser
                // asks for transactionAccountId.
                mShouYiBaoInfo.setTransActionAccountId(jsonobject.optString(TRANS_ACTION_ACCOUNT_ID));
                // The key nd_tradeFeeRatio fills nd_tradefeeratio and tradeFeeRatio fills
                // tradefeeratio. The constants must match the JSON spelling exactly, including
                // case.
                mShouYiBaoInfo.setNd_tradefeeratio(jsonobject
                        .optString(ND_TRADEFEERATIO));
                mShouYiBaoInfo.setTradefeeratio(jsonobject
                        .optString(TRADE_FEE_RATIO));
                mShouYiBaoInfo.setAvailablevol(jsonobject
                        .optString(AVAILABLE_VOL));
                mShouYiBaoInfo.setBankAccount(jsonobject
                        .optString(BANK_ACCOUNT));
                mShouYiBaoInfo.setBankName(jsonobject
                        .optString(BANKNAME));
                mShouYiBaoInfo.setSupportShareType(jsonobject
                        .optString(SUPPORTSHARE_TYPE));
                mShouYiBaoInfo.setMinaccountbalance(jsonobject
                        .optString(MINACCOUNTBALANCE));
                // A JSON array of length 3 gives a list of size 3, with list index i holding array
                // element i.
                shouyibaoInfoList.add(mShouYiBaoInfo);
            }
        }
        return shouyibaoInfoList;
    }
	
    /**
     * Same as jsonToBean except that the account id comes from the key transActionAccountId, with
     * a capital A. The other nine keys, the null handling and the ordering are identical. A key
     * change in one parser must be repeated in the other for the two to stay aligned.
     */
    public static List<ShouYiBaoInfo> jsonToBeanForStratgey(JSONArray jSONArray) {
        List<ShouYiBaoInfo> shouyibaoInfoList = null;
        if (jSONArray == null) {
            shouyibaoInfoList = new ArrayList<ShouYiBaoInfo>();
        } else {
            shouyibaoInfoList = new ArrayList<ShouYiBaoInfo>();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jsonobject = jSONArray.optJSONObject(i);
                ShouYiBaoInfo mShouYiBaoInfo = new ShouYiBaoInfo();
                mShouYiBaoInfo.setFundCode(jsonobject.optString(FUNDCODE));
                mShouYiBaoInfo.setFundName(jsonobject.optString(FUNDNAME));
                mShouYiBaoInfo.setTransActionAccountId(jsonobject.optString(TRANS_ACTION_ACCOUNT_ID2));
                mShouYiBaoInfo.setNd_tradefeeratio(jsonobject
                        .optString(ND_TRADEFEERATIO));
                mShouYiBaoInfo.setTradefeeratio(jsonobject
                        .optString(TRADE_FEE_RATIO));
                mShouYiBaoInfo.setAvailablevol(jsonobject
                        .optString(AVAILABLE_VOL));
                mShouYiBaoInfo.setBankAccount(jsonobject
                        .optString(BANK_ACCOUNT));
                mShouYiBaoInfo.setBankName(jsonobject
                        .optString(BANKNAME));
                mShouYiBaoInfo.setSupportShareType(jsonobject
                        .optString(SUPPORTSHARE_TYPE));
                mShouYiBaoInfo.setMinaccountbalance(jsonobject
                        .optString(MINACCOUNTBALANCE));
                shouyibaoInfoList.add(mShouYiBaoInfo);
            }
        }
        return shouyibaoInfoList;
    }


	/**
	 * Returns 0 because no field is a file descriptor; all thirteen fields are Strings.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the thirteen fields in a fixed order and ignores flags. The Parcel stores no field
	 * names, so the reader recovers each value purely by its position.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Parcel.writeString accepts null and readString gives it back as null, so unset fields
		// come through the round trip as null.
		parcel.writeString(this.fundCode);
        parcel.writeString(this.fundName);
        parcel.writeString(this.transActionAccountId);
        parcel.writeString(this.nd_tradefeeratio);
        parcel.writeString(this.tradefeeratio);
        parcel.writeString(this.availablevol);
        parcel.writeString(this.bankAccount);
        parcel.writeString(this.bankName);
        parcel.writeString(this.supportShareType);
        parcel.writeString(this.minaccountbalance);
        // The last three fields are written even though the parsers never fill them, so values a
        // caller added with setters are kept across the Parcel.
        parcel.writeString(this.tradeMessage);
        parcel.writeString(this.appSheetSerialNo);
        parcel.writeString(this.code);
	}
    
    

	/**
	 * Android finds the creator through a public static final field named exactly CREATOR.
	 * Renaming it or changing its modifiers stops the class from being unparcelled.
	 */
	public static final Parcelable.Creator<ShouYiBaoInfo> CREATOR = new Parcelable.Creator<ShouYiBaoInfo>() {

        // Reads fields in the same order writeToParcel writes them
        @Override
        public ShouYiBaoInfo createFromParcel(android.os.Parcel in) {
        	// Moving or removing any read line below shifts every later value into the wrong
        	// field, because values are matched by position only.
        	ShouYiBaoInfo shouYiBaoInfo = new ShouYiBaoInfo();
        	shouYiBaoInfo.setFundCode(in.readString());
        	shouYiBaoInfo.setFundName(in.readString());
        	shouYiBaoInfo.setTransActionAccountId(in.readString());
        	shouYiBaoInfo.setNd_tradefeeratio(in.readString());
        	shouYiBaoInfo.setTradefeeratio(in.readString());
        	shouYiBaoInfo.setAvailablevol(in.readString());
        	shouYiBaoInfo.setBankAccount(in.readString());
        	shouYiBaoInfo.setBankName(in.readString());
        	shouYiBaoInfo.setSupportShareType(in.readString());
        	shouYiBaoInfo.setMinaccountbalance(in.readString());
        	shouYiBaoInfo.setTradeMessage(in.readString());
        	shouYiBaoInfo.setAppSheetSerialNo(in.readString());
        	shouYiBaoInfo.setCode(in.readString());
            return shouYiBaoInfo;
        }

        @Override
        public ShouYiBaoInfo[] newArray(int size) {
            // Returns an array of the requested size with every slot null, for Parcel to fill
            // itself.
            return new ShouYiBaoInfo[size];
        }
    };
}
