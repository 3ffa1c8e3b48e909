/*
 * Carries one fund entry as returned in a server JSON object: raw values, display texts,
 * redemption limits and quick-redemption settings. parseFundBean builds an instance by copying
 * each key it reads verbatim into the same-named field, with no conversion or validation, and the
 * setters fill the rest. The bean then travels between Android components as a Parcelable:
 * writeToParcel writes all fields in one fixed sequence, and CREATOR reads them back by position
 * into a new instance. toString is for logging and covers only part of the fields.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/*
 * json数据对象
 */
public class FundBean implements Parcelable {
	
	/**
	 * Amounts, volumes and NAV values are kept as the Strings the server sent, and nothing in this
	 * class parses them, so callers must convert them before doing arithmetic. For keys
	 * parseFundBean reads, a missing key leaves an empty string rather than null.
	 */
	private String bankName;
	private String bankAccountSummary;
	private String transActionAccountId;
	private String fundValue;
	private String fundCode;
	private String fundStatus;
	private String fundName;
	private String shareType;
	private String defDividendMethod;
	private String fundRiskLevel;
	private String nav;
	private String navText;
	private String maxRedemptionVol;
	private String maxRedemptionVolText;
	private String minRedemptionVol;
	private String minRedemptionVolText;
	private String totalFrozenVol;
	private String totalFrozenVolText;
	private String totalVol;
	private String totalVolText;
	private String totalUsableVolText;
	private String fundSelectText;
	private String minInterconvertVol;
	private String minInterconvertVolText;
	private String tradeFrozenVol;//在途冻结份额
	private String tradeFrozenVolText;//在途冻结份额描述
	private String money;//投资金额
	// 是否允许大额赎回
	private String largeRedemptionSelect;
	private String targetFundName;//基金名称（转换）
	private String targetFundCode;//基金代码（转换）
	private String targetShareType;//份额类型（转换）
	private String toAccountTime;//到账时间（转入）
	private String toMoneyTime;//到账时间（赎回）
	/**
	 * Filled with optInt, so a response without this key yields 0, which cannot be told apart from
	 * an explicit 0.
	 */
	private int quickFlag; // quickFlag 表示快速赎回
	/**
	 * These three limits come from optDouble, which returns NaN for an absent or non-numeric key.
	 * NaN compares false with every number, so no comparison against such a limit ever succeeds.
	 */
	private double quickAccAmountLimit;
	private double quickAmountLimit;
	private double maxQuickVol; // 快速赎回时最大快速赎回份额
	private String quickTime;
	// 最低保留份额
	private double minAccountBalance;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccountSummary() {
		return bankAccountSummary;
	}

	public void setBankAccountSummary(String bankAccountSummary) {
		this.bankAccountSummary = bankAccountSummary;
	}

	public String getTransActionAccountId() {
		return transActionAccountId;
	}

	public void setTransActionAccountId(String transActionAccountId) {
		this.transActionAccountId = transActionAccountId;
	}

	public String getFundValue() {
		return fundValue;
	}

	public void setFundValue(String fundValue) {
		this.fundValue = fundValue;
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

	public String getNav() {
		return nav;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public String getNavText() {
		return navText;
	}

	public void setNavText(String navText) {
		this.navText = navText;
	}

	public String getMaxRedemptionVol() {
		return maxRedemptionVol;
	}

	public void setMaxRedemptionVol(String maxRedemptionVol) {
		this.maxRedemptionVol = maxRedemptionVol;
	}

	public String getMaxRedemptionVolText() {
		return maxRedemptionVolText;
	}

	public void setMaxRedemptionVolText(String maxRedemptionVolText) {
		this.maxRedemptionVolText = maxRedemptionVolText;
	}

	public String getMinRedemptionVol() {
		return minRedemptionVol;
	}

	public void setMinRedemptionVol(String minRedemptionVol) {
		this.minRedemptionVol = minRedemptionVol;
	}

	public String getMinRedemptionVolText() {
		return minRedemptionVolText;
	}

	public void setMinRedemptionVolText(String minRedemptionVolText) {
		this.minRedemptionVolText = minRedemptionVolText;
	}

	public String getTotalFrozenVol() {
		return totalFrozenVol;
	}

	public void setTotalFrozenVol(String totalFrozenVol) {
		this.totalFrozenVol = totalFrozenVol;
	}

	public String getTotalFrozenVolText() {
		return totalFrozenVolText;
	}

	public void setTotalFrozenVolText(String totalFrozenVolText) {
		this.totalFrozenVolText = totalFrozenVolText;
	}

	public String getTotalVol() {
		return totalVol;
	}

	public void setTotalVol(String totalVol) {
		this.totalVol = totalVol;
	}

	public String getTotalVolText() {
		return totalVolText;
	}

	public void setTotalVolText(String totalVolText) {
		this.totalVolText = totalVolText;
	}

	public String getTotalUsableVolText() {
		return totalUsableVolText;
	}

	public void setTotalUsableVolText(String totalUsableVolText) {
		this.totalUsableVolText = totalUsableVolText;
	}

	public String getFundSelectText() {
		return fundSelectText;
	}

	public void setFundSelectText(String fundSelectText) {
		this.fundSelectText = fundSelectText;
	}

	public String getMinInterconvertVol() {
		return minInterconvertVol;
	}

	public void setMinInterconvertVol(String minInterconvertVol) {
		this.minInterconvertVol = minInterconvertVol;
	}

	public String getMinInterconvertVolText() {
		return minInterconvertVolText;
	}

	public void setMinInterconvertVolText(String minInterconvertVolText) {
		this.minInterconvertVolText = minInterconvertVolText;
	}

	public String getTradeFrozenVol() {
		return tradeFrozenVol;
	}

	public void setTradeFrozenVol(String tradeFrozenVol) {
		this.tradeFrozenVol = tradeFrozenVol;
	}

	public String getTradeFrozenVolText() {
		return tradeFrozenVolText;
	}

	public void setTradeFrozenVolText(String tradeFrozenVolText) {
		this.tradeFrozenVolText = tradeFrozenVolText;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * parseFundBean does not read this key, so the value stays null until setLargeRedemptionSelect
	 * is called. It still parcels as null, since writeString accepts null.
	 */
	public String getLargeRedemptionSelect() {
		return largeRedemptionSelect;
	}

	public void setLargeRedemptionSelect(String largeRedemptionSelect) {
		this.largeRedemptionSelect = largeRedemptionSelect;
	}

	public String getTargetFundName() {
		return targetFundName;
	}

	public void setTargetFundName(String targetFundName) {
		this.targetFundName = targetFundName;
	}

	public String getTargetFundCode() {
		return targetFundCode;
	}

	public void setTargetFundCode(String targetFundCode) {
		this.targetFundCode = targetFundCode;
	}

	public String getTargetShareType() {
		return targetShareType;
	}

	public void setTargetShareType(String targetShareType) {
		this.targetShareType = targetShareType;
	}

	public String getToAccountTime() {
		return toAccountTime;
	}

	public void setToAccountTime(String toAccountTime) {
		this.toAccountTime = toAccountTime;
	}
	

	public String getToMoneyTime() {
		return toMoneyTime;
	}

	public void setToMoneyTime(String toMoneyTime) {
		this.toMoneyTime = toMoneyTime;
	}

	public int getQuickFlag() {
		return quickFlag;
	}

	public void setQuickFlag(int quickFlag) {
		this.quickFlag = quickFlag;
	}

	public double getQuickAmountLimit() {
		return quickAmountLimit;
	}

	public void setQuickAmountLimit(double quickAmountLimit) {
		this.quickAmountLimit = quickAmountLimit;
	}

	public double getQuickAccAmountLimit() {
		return quickAccAmountLimit;
	}

	public void setQuickAccAmountLimit(double quickAccAmountLimit) {
		this.quickAccAmountLimit = quickAccAmountLimit;
	}

	public double getMaxQuickVol() {
		return maxQuickVol;
	}

	public void setMaxQuickVol(double maxQuickVol) {
		this.maxQuickVol = maxQuickVol;
	}

	public String getQuickTime() {
		return quickTime;
	}

	public void setQuickTime(String quickTime) {
		this.quickTime = quickTime;
	}

	/**
	 * Only a setter or a parcel round trip fills this. parseFundBean reads no key for it, so a
	 * freshly parsed bean returns 0.0.
	 */
	public double getMinAccountBalance() {
		return minAccountBalance;
	}

	public void setMinAccountBalance(double minAccountBalance) {
		this.minAccountBalance = minAccountBalance;
	}

	/**
	 * Lists the string fields only up to toAccountTime. toMoneyTime, the quick-redemption values
	 * and minAccountBalance do not appear, so a logged bean shows nothing about them.
	 */
	@Override
	public String toString() {
		return "FundBean [bankName=" + bankName + ", bankAccountSummary="
				+ bankAccountSummary + ", transActionAccountId="
				+ transActionAccountId + ", fundValue=" + fundValue
				+ ", fundCode=" + fundCode + ", fundStatus=" + fundStatus
				+ ", fundName=" + fundName + ", shareType=" + shareType
				+ ", defDividendMethod=" + defDividendMethod
				+ ", fundRiskLevel=" + fundRiskLevel + ", nav=" + nav
				+ ", navText=" + navText + ", maxRedemptionVol="
				+ maxRedemptionVol + ", maxRedemptionVolText="
				+ maxRedemptionVolText + ", minRedemptionVol="
				+ minRedemptionVol + ", minRedemptionVolText="
				+ minRedemptionVolText + ", totalFrozenVol=" + totalFrozenVol
				+ ", totalFrozenVolText=" + totalFrozenVolText + ", totalVol="
				+ totalVol + ", totalVolText=" + totalVolText
				+ ", totalUsableVolText=" + totalUsableVolText
				+ ", fundSelectText=" + fundSelectText
				+ ", minInterconvertVol=" + minInterconvertVol
				+ ", minInterconvertVolText=" + minInterconvertVolText
				+ ", tradeFrozenVol=" + tradeFrozenVol
				+ ", tradeFrozenVolText=" + tradeFrozenVolText + ", money="
				+ money + ", largeRedemptionSelect=" + largeRedemptionSelect
				+ ", targetFundName=" + targetFundName + ", targetFundCode="
				+ targetFundCode + ", targetShareType=" + targetShareType
				+ ", toAccountTime=" + toAccountTime + "]";
	}

	/**
	 * Returns 0 because the parcel holds only strings, an int and doubles, with no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The parcel layout is 32 strings followed by toMoneyTime, the quick-redemption values and
	 * minAccountBalance, in exactly this order, and createFromParcel reads them back
	 * by position with no tags. Any field added, removed or moved here must change there at the
	 * same index, or every later value shifts into the wrong property.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so unset fields are parceled as null and read back as null
		// rather than becoming empty strings.
		dest.writeString(bankName);
		dest.writeString(bankAccountSummary);
		dest.writeString(transActionAccountId);
		dest.writeString(fundValue);
		dest.writeString(fundCode);
		dest.writeString(fundStatus);
		dest.writeString(fundName);
		dest.writeString(shareType);
		dest.writeString(defDividendMethod);
		dest.writeString(fundRiskLevel);
		dest.writeString(nav);
		dest.writeString(navText);
		
		dest.writeString(maxRedemptionVol);
		dest.writeString(maxRedemptionVolText);
		
		dest.writeString(minRedemptionVol);
		dest.writeString(minRedemptionVolText);
		
		dest.writeString(totalFrozenVol);
		dest.writeString(totalFrozenVolText);
		
		dest.writeString(totalVol);
		dest.writeString(totalVolText);
		
		dest.writeString(totalUsableVolText);
		dest.writeString(fundSelectText);
		dest.writeString(minInterconvertVol);
		dest.writeString(minInterconvertVolText);
		
		dest.writeString(tradeFrozenVol);
		dest.writeString(tradeFrozenVolText);
		
		dest.writeString(money);
		dest.writeString(largeRedemptionSelect);
		
		dest.writeString(targetFundName);
		dest.writeString(targetFundCode);
		dest.writeString(targetShareType);
		dest.writeString(toAccountTime);
		dest.writeString(toMoneyTime);
		dest.writeInt(quickFlag);
		dest.writeDouble(quickAccAmountLimit);
		dest.writeDouble(quickAmountLimit);
		dest.writeDouble(maxQuickVol);
		dest.writeString(quickTime);
		dest.writeDouble(minAccountBalance);

	}

	/**
	 * Android looks up this public static field by name to unparcel FundBean, so renaming or
	 * removing it makes unparcelling fail at runtime.
	 */
	public static final Parcelable.Creator<FundBean> CREATOR = new Parcelable.Creator<FundBean>() {
		// Reads purely by position, so it relies on the parcel having been produced by
		// writeToParcel above. The blank-line groupings differ from the writer's, but the sequence
		// of reads is identical.
		public FundBean createFromParcel(Parcel in) {
			FundBean fundBean = new FundBean();
			fundBean.setBankName(in.readString());
			fundBean.setBankAccountSummary(in.readString());
			fundBean.setTransActionAccountId(in.readString());
			fundBean.setFundValue(in.readString());
			fundBean.setFundCode(in.readString());
			fundBean.setFundStatus(in.readString());
			fundBean.setFundName(in.readString());
			fundBean.setShareType(in.readString());
			fundBean.setDefDividendMethod(in.readString());
			fundBean.setFundRiskLevel(in.readString());
			fundBean.setNav(in.readString());
			fundBean.setNavText(in.readString());
			
			fundBean.setMaxRedemptionVol(in.readString());
			fundBean.setMaxRedemptionVolText(in.readString());
			
			fundBean.setMinRedemptionVol(in.readString());
			fundBean.setMinRedemptionVolText(in.readString());
			
			fundBean.setTotalFrozenVol(in.readString());
			fundBean.setTotalFrozenVolText(in.readString());
			
			fundBean.setTotalVol(in.readString());
			fundBean.setTotalVolText(in.readString());
			
			fundBean.setTotalUsableVolText(in.readString());
			fundBean.setFundSelectText(in.readString());
			
			fundBean.setMinInterconvertVol(in.readString());
			fundBean.setMinInterconvertVolText(in.readString());
			
			fundBean.setTradeFrozenVol(in.readString());
			fundBean.setTradeFrozenVolText(in.readString());
			
			fundBean.setMoney(in.readString());
			fundBean.setLargeRedemptionSelect(in.readString());
			
			fundBean.setTargetFundName(in.readString());
			fundBean.setTargetFundCode(in.readString());
			fundBean.setTargetShareType(in.readString());
			fundBean.setToAccountTime(in.readString());
			fundBean.setToMoneyTime(in.readString());
			// Doubles round-trip bit for bit through writeDouble and readDouble, so a NaN limit
			// from parseFundBean stays NaN in the copy.
			fundBean.setQuickFlag(in.readInt());
			fundBean.setQuickAccAmountLimit(in.readDouble());
			fundBean.setQuickAmountLimit(in.readDouble());
			fundBean.setMaxQuickVol(in.readDouble());
			fundBean.setQuickTime(in.readString());
			fundBean.setMinAccountBalance(in.readDouble());

			return fundBean;
		}

		// Required by the Parcelable contract for typed arrays; it returns an array of nulls of
		// the requested length.
		public FundBean[] newArray(int size) {
			return new FundBean[size];
		}
	};
	
	/**
	 * Maps one JSON object to a bean by reading the key named like each field. json must be
	 * non-null, since the first optString call dereferences it. minRedemptionVol,
	 * tradeFrozenVolText, money, largeRedemptionSelect, the three target fields and
	 * minAccountBalance are not read here, so they keep their defaults (null or 0.0) until set
	 * separately.
	 */
	public static FundBean parseFundBean(JSONObject json) {
		FundBean fundBean = new FundBean();
		// optString never returns null for a missing key. For {"fundCode":"X"}, fundCode becomes
		// "X" and bankName becomes "", so only empty checks, not null checks, can detect absent
		// data.
		fundBean.setBankName(json.optString("bankName"));
		fundBean.setTransActionAccountId(json.optString("transActionAccountId"));
		fundBean.setFundValue(json.optString("fundValue"));
		fundBean.setFundCode(json.optString("fundCode"));
		fundBean.setFundStatus(json.optString("fundStatus"));
		fundBean.setFundName(json.optString("fundName"));
		fundBean.setShareType(json.optString("shareType"));
		fundBean.setDefDividendMethod(json.optString("defDividendMethod"));
		fundBean.setFundRiskLevel(json.optString("fundRiskLevel"));
		fundBean.setNav(json.optString("nav"));
		// Only the raw maximum redemption volume is read. The raw minimum is not, so
		// getMinRedemptionVol stays null after parsing while minRedemptionVolText is filled below.
		fundBean.setMaxRedemptionVol(json.optString("maxRedemptionVol"));
		
		fundBean.setMinInterconvertVol(json.optString("minInterconvertVol"));

		fundBean.setNavText(json.optString("navText"));
		fundBean.setTotalFrozenVol(json.optString("totalFrozenVol"));
		fundBean.setBankAccountSummary(json.optString("bankAccountSummary"));
		fundBean.setTotalVol(json.optString("totalVol"));
		
		fundBean.setTotalVolText(json.optString("totalVolText"));
		fundBean.setTotalFrozenVolText(json.optString("totalFrozenVolText"));
		
		fundBean.setTradeFrozenVol(json.optString("tradeFrozenVol"));
		fundBean.setFundSelectText(json.optString("fundSelectText"));
		
		fundBean.setMaxRedemptionVolText(json.optString("maxRedemptionVolText"));
		fundBean.setMinRedemptionVolText(json.optString("minRedemptionVolText"));
		fundBean.setMinInterconvertVolText(json.optString("minInterconvertVolText"));
		fundBean.setTotalUsableVolText(json.optString("totalUsableVolText"));
		
		// Both arrival-time strings are copied as sent; no date parsing happens here.
		fundBean.setToAccountTime(json.optString("toAccountTime"));
		fundBean.setToMoneyTime(json.optString("toMoneyTime"));
		
		// optInt also coerces numeric strings, so "1" and 1 both give quickFlag 1, while an absent
		// or unparsable value gives 0.
		fundBean.setQuickFlag(json.optInt("quickFlag"));
		// For example, a response lacking quickAccAmountLimit leaves it NaN here, not the 0.0 that
		// the unread minAccountBalance holds.
		fundBean.setQuickAccAmountLimit(json.optDouble("quickAccAmountLimit"));
		fundBean.setQuickAmountLimit(json.optDouble("quickAmountLimit"));
		fundBean.setMaxQuickVol(json.optDouble("maxQuickVol"));
		fundBean.setQuickTime(json.optString("quickTime"));
		
		return fundBean;
		
	}
}
