/*
 * Bundles the data for one fund purchase so it can move between Android components as a
 * Parcelable: the trade account, risk level, open-account details, amounts, limits, discounts,
 * charges and fund identity. writeToParcel writes all seventeen fields in a fixed order. CREATOR
 * reads them back in that same order into a new bean through the setters. The two object fields
 * travel through Java serialization and the rest as strings, with nothing validated or converted.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyBean implements Parcelable {
	// 基金交易账户信息
	private FundTradeAccInfo fundTradeAccInfo;
	// 风险测评的成绩
	private String fundRiskLevel;
	// 资金账户状态
	private String fundStatus;
	// 开户的一些信息
	private ParamOpenFundAccBean paramOpenFundAccBean;
	// 确认金额
	private String confirmAmount;
	// 基金支持的付款方式
	private String payMode;
	// 银行名称
	private String bankName;
	// 交易账号
	private String transActionAccountId;
	// 基金购买 份额或金额
	private String minBuy;
	private String maxBuy;
	// 折扣
	private String oldDiscount;
	private String nowDiscount;
	// 费用
	private String oldCharge;
	private String nowCharge;
	//基金 代码
	private String fundCode;
	//基金 名称
	private String fundName;
	//目标份额类型
	private String targetShareType;

	public String getFundRiskLevel() {
		return fundRiskLevel;
	}

	public void setFundRiskLevel(String fundRiskLevel) {
		this.fundRiskLevel = fundRiskLevel;
	}

	public String getFundStatus() {
		return fundStatus;
	}

	public void setFundStatus(String fundStatus) {
		this.fundStatus = fundStatus;
	}

	public ParamOpenFundAccBean getParamOpenFundAccBean() {
		return paramOpenFundAccBean;
	}

	public void setParamOpenFundAccBean(
			ParamOpenFundAccBean paramOpenFundAccBean) {
		this.paramOpenFundAccBean = paramOpenFundAccBean;
	}

	public FundTradeAccInfo getFundTradeAccInfo() {
		return fundTradeAccInfo;
	}

	/**
	 * Stores the caller's object itself rather than a copy, so later changes to that object are
	 * visible through this bean.
	 */
	public void setFundTradeAccInfo(FundTradeAccInfo fundTradeAccInfo) {
		this.fundTradeAccInfo = fundTradeAccInfo;

	}

	public String getConfirmAmount() {
		return confirmAmount;
	}

	public void setConfirmAmount(String confirmAmount) {
		this.confirmAmount = confirmAmount;
	}

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public String getTransActionAccountId() {
		return transActionAccountId;
	}

	public void setTransActionAccountId(String transActionAccountId) {
		this.transActionAccountId = transActionAccountId;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getMinBuy() {
		return minBuy;
	}

	public void setMinBuy(String minBuy) {
		this.minBuy = minBuy;
	}

	public String getMaxBuy() {
		return maxBuy;
	}

	public void setMaxBuy(String maxBuy) {
		this.maxBuy = maxBuy;
	}

	public String getOldDiscount() {
		return oldDiscount;
	}

	public void setOldDiscount(String oldDiscount) {
		this.oldDiscount = oldDiscount;
	}

	public String getNowDiscount() {
		return nowDiscount;
	}

	public void setNowDiscount(String nowDiscount) {
		this.nowDiscount = nowDiscount;
	}

	public String getOldCharge() {
		return oldCharge;
	}

	public void setOldCharge(String oldCharge) {
		this.oldCharge = oldCharge;
	}

	public String getNowCharge() {
		return nowCharge;
	}

	public void setNowCharge(String nowCharge) {
		this.nowCharge = nowCharge;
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
	public String getTargetShareType() {
		return targetShareType;
	}
	public void setTargetShareType(String targetShareType) {
		this.targetShareType = targetShareType;
	}

	/**
	 * readFromParcel relies on this constructor: it starts from an empty bean and fills it one
	 * field at a time.
	 */
	public BuyBean() {

	}

	/**
	 * Sets fourteen fields. fundCode, fundName and targetShareType are not parameters, so they
	 * stay null until their setters are called, and a bean built here and then parcelled carries
	 * them as null.
	 */
	public BuyBean(FundTradeAccInfo fundTradeAccInfo, String fundRiskLevel,
			String fundStatus, ParamOpenFundAccBean paramOpenFundAccBean,
			String confirmAmount, String payMode, String bankName,
			String transActionAccountId, String minBuy, String maxBuy,
			String oldDiscount, String nowDiscount, String oldCharge,
			String nowCharge) {
		this.fundTradeAccInfo = fundTradeAccInfo;
		this.fundRiskLevel = fundRiskLevel;
		this.fundStatus = fundStatus;
		this.paramOpenFundAccBean = paramOpenFundAccBean;
		this.confirmAmount = confirmAmount;
		this.payMode = payMode;
		this.bankName = bankName;
		this.transActionAccountId = transActionAccountId;
		this.minBuy = minBuy;
		this.maxBuy = maxBuy;
		this.oldDiscount = oldDiscount;
		this.nowDiscount = nowDiscount;
		this.oldCharge = oldCharge;
		this.nowCharge = nowCharge;
	}

	/**
	 * Rebuilds a BuyBean from a Parcel written by writeToParcel. createFromParcel and newArray
	 * delegate to typed helpers, so the results are BuyBean objects and BuyBean arrays even though
	 * this raw Creator declares Object.
	 */
	public static final Parcelable.Creator<BuyBean> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		// 读取顺序须与 writeToParcel 的写入顺序一致
		public BuyBean readFromParcel(Parcel source) {
			BuyBean bean = new BuyBean();

			// The cast depends on this slot holding the FundTradeAccInfo that writeToParcel writes
			// first. A field written as null comes back null.
			bean
					.setFundTradeAccInfo((FundTradeAccInfo) source
							.readSerializable());
			bean.setFundRiskLevel(source.readString());
			bean.setFundStatus(source.readString());

			bean
					.setParamOpenFundAccBean((ParamOpenFundAccBean) source
							.readSerializable());
			bean.setConfirmAmount(source.readString());
			bean.setPayMode(source.readString());

			bean.setBankName(source.readString());
			bean.setTransActionAccountId(source.readString());
			bean.setMinBuy(source.readString());

			bean.setMaxBuy(source.readString());
			bean.setOldDiscount(source.readString());
			bean.setNowDiscount(source.readString());

			bean.setOldCharge(source.readString());
			bean.setNowCharge(source.readString());
			bean.setFundCode(source.readString());
			bean.setFundName(source.readString());
			bean.setTargetShareType(source.readString());
			return bean;
		}

		@Override
		public Object[] newArray(int size) {
			return newBeanArray(size);
		}

		// Returns a BuyBean array of the requested length with every element null, which the
		// platform uses when unparcelling arrays of this type.
		public BuyBean[] newBeanArray(int size) {
			return new BuyBean[size];
		}
	};

	/**
	 * Returns 0 because no field is a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is left
	 * unset.
	 */
	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * flags is ignored, so every field is written the same way whatever flags are passed.
	 * writeSerializable requires FundTradeAccInfo and ParamOpenFundAccBean to be Serializable and
	 * copies their object graphs into the parcel. Null strings are allowed and read back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeSerializable(fundTradeAccInfo);
		dest.writeString(fundRiskLevel);
		dest.writeString(fundStatus);

		dest.writeSerializable(paramOpenFundAccBean);
		dest.writeString(confirmAmount);
		dest.writeString(payMode);

		dest.writeString(bankName);
		dest.writeString(transActionAccountId);
		dest.writeString(minBuy);

		dest.writeString(maxBuy);
		dest.writeString(oldDiscount);
		dest.writeString(nowDiscount);

		dest.writeString(oldCharge);
		dest.writeString(nowCharge);
		// fundCode, fundName and targetShareType come last both here and in readFromParcel. Any
		// new field must sit at the same position on both sides, or every value after it lands in
		// the wrong field.
		dest.writeString(fundCode);
		dest.writeString(fundName);
		dest.writeString(targetShareType);
	}

	
}
