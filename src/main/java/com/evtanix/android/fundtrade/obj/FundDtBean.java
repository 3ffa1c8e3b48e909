/*
 * Holds seventeen string fields describing one fund and its plan. The bean is built from server
 * JSON and carried between Android components as a Parcelable. parserFundDtBean copies each field
 * from the JSONObject key of the same name, and parseDtFundDtList applies it to each element of a
 * JSONArray. writeToParcel and the CREATOR's createBean exchange the same fields in one fixed
 * order. A new field must be added at matching positions in both, and in parserFundDtBean if the
 * server sends it.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定投
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FundDtBean implements Parcelable{
	/**
	 * ta code
	 */
	private String taCode;
	/**
	 * fund code
	 */
	private String fundCode;
	/**
	 * fund status
	 */
	private String fundStatus;
	/**
	 * fund name
	 */
	private String fundName;
	/**
	 * fund type
	 */
	private String fundType;
	/**
	 * share type
	 */
	private String shareType;
	/**
	 * def Dividend Method
	 */
	private String defDividendMethod;
	/**
	 * fund Risk Level
	 */
	private String fundRiskLevel;
	/**
	 * registrar
	 */
	private String registrar;
	/**
	 * app Day
	 */
	private String appDay;
	/**
	 * Trade Fee Ratio Text
	 */
	private String tradeFeeRatioText;
	/**
	 * max Period
	 */
	private String maxPeriod;
	/**
	 * plan Status
	 */
	private String planStatus;
	/**
	 * min Text
	 */
	private String minText;
	/**
	 * max Text
	 */
	private String maxText;
	/**
	 * fund Type Name
	 */
	private String fundTypeName;
	/**
	 * tradeFee Ratio ByDiscount Text
	 */
	private String tradeFeeRatioByDiscountText;

	// Leaves every field null; createBean and parserFundDtBean start from this empty bean and fill
	// it through the setters.
	public FundDtBean() {
		super();
	}

	public String getTaCode() {
		return taCode;
	}

	public void setTaCode(String taCode) {
		this.taCode = taCode;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getFundStatus() {
		return fundStatus;
	}

	public void setFundStatus(String fundStatus) {
		this.fundStatus = fundStatus;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getFundType() {
		return fundType;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
	}

	public String getShareType() {
		return shareType;
	}

	public void setShareType(String shareType) {
		this.shareType = shareType;
	}

	public String getDefDividendMethod() {
		return defDividendMethod;
	}

	public void setDefDividendMethod(String defDividendMethod) {
		this.defDividendMethod = defDividendMethod;
	}

	public String getFundRiskLevel() {
		return fundRiskLevel;
	}

	public void setFundRiskLevel(String fundRiskLevel) {
		this.fundRiskLevel = fundRiskLevel;
	}

	public String getRegistrar() {
		return registrar;
	}

	public void setRegistrar(String registrar) {
		this.registrar = registrar;
	}

	public String getAppDay() {
		return appDay;
	}

	public void setAppDay(String appDay) {
		this.appDay = appDay;
	}

	public String getTradeFeeRatioText() {
		return tradeFeeRatioText;
	}

	public void setTradeFeeRatioText(String tradeFeeRatioText) {
		this.tradeFeeRatioText = tradeFeeRatioText;
	}

	public String getMaxPeriod() {
		return maxPeriod;
	}

	public void setMaxPeriod(String maxPeriod) {
		this.maxPeriod = maxPeriod;
	}

	public String getPlanStatus() {
		return planStatus;
	}

	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}

	public String getMinText() {
		return minText;
	}

	public void setMinText(String minText) {
		this.minText = minText;
	}

	public String getMaxText() {
		return maxText;
	}

	public void setMaxText(String maxText) {
		this.maxText = maxText;
	}

	public String getFundTypeName() {
		return fundTypeName;
	}

	public void setFundTypeName(String fundTypeName) {
		this.fundTypeName = fundTypeName;
	}

	public String getTradeFeeRatioByDiscountText() {
		return tradeFeeRatioByDiscountText;
	}

	public void setTradeFeeRatioByDiscountText(String tradeFeeRatioByDiscountText) {
		this.tradeFeeRatioByDiscountText = tradeFeeRatioByDiscountText;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the format createBean reads back. Reordering one side without the
		// other raises no error; it silently moves values into the wrong fields. A null field is
		// written as a null marker and read back as null.
		dest.writeString(taCode);
		dest.writeString(fundCode);
		dest.writeString(fundStatus);
		dest.writeString(fundName);
		dest.writeString(fundType);
		dest.writeString(shareType);
		dest.writeString(defDividendMethod);
		dest.writeString(fundRiskLevel);
		dest.writeString(registrar);
		dest.writeString(appDay);
		dest.writeString(tradeFeeRatioText);
		dest.writeString(maxPeriod);
		dest.writeString(planStatus);
		dest.writeString(minText);
		dest.writeString(maxText);
		dest.writeString(fundTypeName);
		dest.writeString(tradeFeeRatioByDiscountText);
		
	}
	// Declared as a raw Creator, so the overrides return Object and delegate to createBean and
	// newBeanArray. The array from newArray is still a real FundDtBean[], so callers can cast it.
	public static final Parcelable.Creator<FundDtBean> CREATOR = new Parcelable.Creator() {

		@Override
		public Object[] newArray(int size) {
			return newBeanArray(size);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return createBean(source);
		}

		// Reads the seventeen strings with one readString per setter, in exactly the order
		// writeToParcel wrote them.
		public FundDtBean createBean(Parcel source) {
			FundDtBean dtBean = new FundDtBean();
			dtBean.setTaCode(source.readString());
			dtBean.setFundCode(source.readString());
			dtBean.setFundStatus(source.readString());
			dtBean.setFundName(source.readString());
			dtBean.setFundType(source.readString());
			dtBean.setShareType(source.readString());
			dtBean.setDefDividendMethod(source.readString());
			dtBean.setFundRiskLevel(source.readString());
			dtBean.setRegistrar(source.readString());
			dtBean.setAppDay(source.readString());
			dtBean.setTradeFeeRatioText(source.readString());
			dtBean.setMaxPeriod(source.readString());
			dtBean.setPlanStatus(source.readString());
			dtBean.setMinText(source.readString());
			dtBean.setMaxText(source.readString());
			dtBean.setFundTypeName(source.readString());
			dtBean.setTradeFeeRatioByDiscountText(source.readString());
			return dtBean;
		}

		public FundDtBean[] newBeanArray(int size) {
			// Entries start null; the platform fills them through createFromParcel.
			return new FundDtBean[size];
		}
	};

	// optString turns a missing key into an empty string, so after this parse no field is null,
	// unlike a bean from the constructor. obj must not be null, since the first optString call
	// dereferences it.
	public static FundDtBean parserFundDtBean(JSONObject obj) {
		FundDtBean dt = new FundDtBean();
		dt.setTaCode(obj.optString("taCode"));
		dt.setFundCode(obj.optString("fundCode"));
		dt.setFundStatus(obj.optString("fundStatus"));
		dt.setFundName(obj.optString("fundName"));
		dt.setFundType(obj.optString("fundType"));
		dt.setShareType(obj.optString("shareType"));
		dt.setDefDividendMethod(obj.optString("defDividendMethod"));
		dt.setFundRiskLevel(obj.optString("fundRiskLevel"));
		dt.setRegistrar(obj.optString("registrar"));
		dt.setAppDay(obj.optString("appDay"));
		dt.setTradeFeeRatioText(obj.optString("tradeFeeRatioText"));
		dt.setMaxPeriod(obj.optString("maxPeriod"));
		dt.setPlanStatus(obj.optString("planStatus"));
		dt.setMinText(obj.optString("minText"));
		dt.setMaxText(obj.optString("maxText"));
		dt.setFundTypeName(obj.optString("fundTypeName"));
		dt.setTradeFeeRatioByDiscountText(obj.optString("tradeFeeRatioByDiscountText"));
		return dt;
	}
	// A null array gives a null list rather than an empty one, so callers must check before
	// iterating. An empty array gives an empty list.
	public static List<FundDtBean> parseDtFundDtList(JSONArray array){
		List<FundDtBean> list=null;
		if(array==null){
			list=null;
		}else{
			list=new ArrayList<FundDtBean>();
			for(int i=0;i<array.length();i++){
				// A JSONException on one element is printed and that element is skipped. The loop
				// still runs to the end, so the result can be shorter than the array.
				try {
					list.add(parserFundDtBean((JSONObject)array.get(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
