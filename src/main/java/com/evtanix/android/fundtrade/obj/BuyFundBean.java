/*
 * Holds the server's answer for buying a fund: trade accounts, open-account parameters,
 * income-fund entries, risk level, purchase limits and fee ratios. It also carries fee totals and
 * selected positions that are set only through setters. jsonToBean fills it from a JSONObject,
 * chooses between alternative keys for the strategy list and the single open-account object, and
 * delegates list parsing to FundTradeAccInfo, ParamOpenFundAccBean and ShouYiBaoInfo. To pass it
 * between Android components, writeToParcel writes it to a Parcel and CREATOR reads it back in the
 * same order.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 基金购买实体类
 * 
 */
public class BuyFundBean implements Parcelable{
	/** 基金交易账户信息 */
	private List<FundTradeAccInfo> fundTradeAccInfos;
	/** 开户所需相关信息 */
	private List<ParamOpenFundAccBean> paramOpenFundAccBean;
	/** 风险测评 */
	private String fundRiskLevel;
	/** 资金账户信息 */
	private String fundStatus;
	/** 最大限定金额 */
	private String maxBuy;
	/** 最小限定金额 */
	private String minBuy;
	/** 券款转换比 */
	private String moneyToStockFeeRatio;
	/** 购买费用最低百分比 */
	private String fundRatio;
	/** 购买费用最高百分比 */
	private String orgRatio;
	/** 收益宝费用 */
	private double dShouYiBaoFee;
	/** 银行费用 */
	private double dBankFee;
	/** 费用总计 */
	private double dTotalFee;
	/** 基金购买类型的选择用于区分普通购买还是可以购买收益宝基金 -- 返回数据的下标索引 */
	private int position;
	/** 策略组合基金预期收益率 */
	private String incomeRation;
	/** 策略组合基金id */
	private String policyId;
	/** 可供选择的银行卡选择Position */
	private int selectedBankPosition;
	/** 收益宝集合 */
	private List<ShouYiBaoInfo> shouYiBaoInfos;

	/**
	 * jsonToBean and readFromParcel both start from this constructor. The int fields begin at 0,
	 * the doubles at 0.0 and all other fields at null.
	 */
	public BuyFundBean() {

	}

	/** 返回JSON key */
	// 交易账号信息 key
	private static String FUND_TRADE_ACCINFO_LIST = "fundTradeAccInfoList";
	// 风险测评key
	private static String FUND_RISK_LEVEL = "fundRiskLevel";
	// 资金账户信息 key
	private static String FUND_STATUS = "fundStatus";
	// 开户所需相关信息 key
	private static String PARAM_OPEN_FUND_ACCBEAN = "paramOpenFundAccBean";
	// 收益宝基金信息 key
	private static String FUND_INCOME_LIST = "fundincomeList";
	// 最大限购信息 key
	private static String MAXBUY = "maxBuy";
	// 最低限购信息 key
	private static String MINBUY = "minBuy";
	// 券款转换比 key
	private static String MONEY_TO_STOCKFEE_RATIO = "moneyToStockFeeRatio";
	// 购买费用最低百分比 key
	private static String FUND_RATIO = "fundRatio";
	// 购买费用最高百分比 key
	private static String ORGRATIO = "orgRatio";
	// 策略组合基金预期收益率
	private static String INCOME_RATION = "incomeRatio";
	// 基金组合基金相关信息
	private static String FUND_STRATEGY_LIST = "fundStrategyList";
	// 收益宝基金组合集合信息 key
	private static String STRATEGY_MONEY_FUND_LIST = "stragetyMoneyfundList";
	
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

	public String getMaxBuy() {
		return maxBuy;
	}

	public void setMaxBuy(String maxBuy) {
		this.maxBuy = maxBuy;
	}

	public String getMinBuy() {
		return minBuy;
	}

	public void setMinBuy(String minBuy) {
		this.minBuy = minBuy;
	}

	public List<ParamOpenFundAccBean> getParamOpenFundAccBean() {
		return paramOpenFundAccBean;
	}

	public void setParamOpenFundAccBean(
			List<ParamOpenFundAccBean> paramOpenFundAccBean) {
		this.paramOpenFundAccBean = paramOpenFundAccBean;
	}

	public String getMoneyToStockFeeRatio() {
		return moneyToStockFeeRatio;
	}

	public void setMoneyToStockFeeRatio(String moneyToStockFeeRatio) {
		this.moneyToStockFeeRatio = moneyToStockFeeRatio;
	}

	public List<FundTradeAccInfo> getFundTradeAccInfos() {
		return fundTradeAccInfos;
	}

	public List<ShouYiBaoInfo> getShouYiBaoInfos() {
		return shouYiBaoInfos;
	}

	public void setFundTradeAccInfos(List<FundTradeAccInfo> fundTradeAccInfos) {
		this.fundTradeAccInfos = fundTradeAccInfos;
	}

	public void setShouYiBaoInfos(List<ShouYiBaoInfo> shouYiBaoInfos) {
		this.shouYiBaoInfos = shouYiBaoInfos;
	}

	/**
	 * The field is an int, so the getter boxes it and never returns null. Passing null to the
	 * setter throws a NullPointerException on unboxing.
	 */
	public Integer getSelectedBankPosition() {
		return selectedBankPosition;
	}

	public void setSelectedBankPosition(Integer selectedBankPosition) {
		this.selectedBankPosition = selectedBankPosition;
	}

	public static Parcelable.Creator<BuyFundBean> getCREATOR() {
		return CREATOR;
	}

	public String getFundRatio() {
		return fundRatio;
	}

	public void setFundRatio(String fundRatio) {
		this.fundRatio = fundRatio;
	}
	public String getOrgRatio() {
		return orgRatio;
	}

	public void setOrgRatio(String orgRatio) {
		this.orgRatio = orgRatio;
	}

	public double getdShouYiBaoFee() {
		return dShouYiBaoFee;
	}

	public void setdShouYiBaoFee(double dShouYiBaoFee) {
		this.dShouYiBaoFee = dShouYiBaoFee;
	}

	public double getdBankFee() {
		return dBankFee;
	}

	public void setdBankFee(double dBankFee) {
		this.dBankFee = dBankFee;
	}

	public double getdTotalFee() {
		return dTotalFee;
	}

	public void setdTotalFee(double dTotalFee) {
		this.dTotalFee = dTotalFee;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getIncomeRation() {
		return incomeRation;
	}

	public void setIncomeRation(String incomeRation) {
		this.incomeRation = incomeRation;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	/**
	 * 将JSON 转换成实体类
	 */
	public static BuyFundBean jsonToBean(JSONObject json) {
		// Returns null only when json is null. Otherwise every string field is set, and optString
		// gives "" for an absent key, so a missing maxBuy reads as an empty string rather than
		// null.
		BuyFundBean bean = null;
		if (json != null) {
			bean = new BuyFundBean();
			bean.setFundRiskLevel(json.optString(FUND_RISK_LEVEL));
			bean.setFundStatus(json.optString(FUND_STATUS));
			// If fundTradeAccInfoList is missing, optJSONArray returns null and that null is
			// passed straight to the parser.
			bean.setFundTradeAccInfos(FundTradeAccInfo
					.parseFundTradeAccInfoList(json
							.optJSONArray(FUND_TRADE_ACCINFO_LIST)));
			bean.setMaxBuy(json.optString(MAXBUY));
			bean.setMinBuy(json.optString(MINBUY));
			bean.setMoneyToStockFeeRatio(json
					.optString(MONEY_TO_STOCKFEE_RATIO));
			bean.setOrgRatio(json.optString(ORGRATIO));
			bean.setFundRatio(json.optString(FUND_RATIO));
			// The JSON key is "incomeRatio", while the field and its setter are spelled
			// incomeRation.
			bean.setIncomeRation(json.optString(INCOME_RATION));
			// fundStrategyList takes priority over paramOpenFundAccBean. JSON with both keys
			// yields the parsed strategy list, JSON with only paramOpenFundAccBean yields a
			// one-element list, and JSON with neither leaves the list null, so callers must handle
			// null as well as empty.
			List<ParamOpenFundAccBean> list = null;
			if (json.has(FUND_STRATEGY_LIST)) {
				list = ParamOpenFundAccBean.parseParamOpenFundAccBeans(json
						.optJSONArray(FUND_STRATEGY_LIST));
			} else if (json.has(PARAM_OPEN_FUND_ACCBEAN)) {
				list = new ArrayList();
				list.add(ParamOpenFundAccBean.parseParamOpenFundAccBean(json.optJSONObject(PARAM_OPEN_FUND_ACCBEAN)));
			}
			bean.setParamOpenFundAccBean(list);
			// Entries under stragetyMoneyfundList go through the strategy-specific parser. Without
			// that key, fundincomeList is parsed instead, and if that key is also missing the
			// parser receives null.
			if (json.has(STRATEGY_MONEY_FUND_LIST)) {
				bean.setShouYiBaoInfos(ShouYiBaoInfo
						.jsonToBeanForStratgey(json
								.optJSONArray(STRATEGY_MONEY_FUND_LIST)));
			} else {
				bean.setShouYiBaoInfos(ShouYiBaoInfo.jsonToBean(json
						.optJSONArray(FUND_INCOME_LIST)));
			}
		}
		// position, selectedBankPosition, policyId and the three fee doubles are never set here.
		// They keep 0, null and 0.0 until a caller sets them.
		return bean;
	}

	/**
	 * 描述信息 此处用不到 直接返回0
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 将数据写入Parcel
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel layout is three typed lists, five strings, two ints, two strings and two
		// doubles. readFromParcel mirrors it one for one, so any change must be made on both
		// sides. incomeRation, policyId and dBankFee are not written, so a copy read
		// back holds null, null and 0.0 for them.
		dest.writeTypedList(fundTradeAccInfos);
		// writeTypedList requires ParamOpenFundAccBean, FundTradeAccInfo and ShouYiBaoInfo to be
		// Parcelable, and each element is written by its own writeToParcel.
		dest.writeTypedList(paramOpenFundAccBean);
		dest.writeTypedList(shouYiBaoInfos);
		dest.writeString(fundRiskLevel);
		dest.writeString(fundStatus);
		dest.writeString(maxBuy);
		dest.writeString(minBuy);
		dest.writeString(moneyToStockFeeRatio);
		// selectedBankPosition is written before position and must be read back in that order.
		// Both are ints, so swapping them would raise no error and would silently exchange the two
		// values.
		dest.writeInt(selectedBankPosition);
		dest.writeInt(position);
		dest.writeString(fundRatio);
		dest.writeString(orgRatio);
		dest.writeDouble(dShouYiBaoFee);
		dest.writeDouble(dTotalFee);
	}

	// 此处为 实例化本类
	public static final Parcelable.Creator<BuyFundBean> CREATOR = new Parcelable.Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}

		// Each list is created here before readTypedList fills it, so all three list fields of a
		// bean read back from a parcel are non-null. Each element is rebuilt by its class's
		// CREATOR, which must read exactly what that class's writeToParcel wrote.
		public BuyFundBean readFromParcel(Parcel source) {
			BuyFundBean bean = new BuyFundBean();
			List<FundTradeAccInfo> list = new ArrayList();
			source.readTypedList(list, FundTradeAccInfo.CREATOR);
			bean.setFundTradeAccInfos(list);
			List<ParamOpenFundAccBean> list2 = new ArrayList();
			source.readTypedList(list2, ParamOpenFundAccBean.CREATOR);
			bean.setParamOpenFundAccBean(list2);
			List<ShouYiBaoInfo> list3 = new ArrayList();
			source.readTypedList(list3, ShouYiBaoInfo.CREATOR);
			bean.setShouYiBaoInfos(list3);
			bean.setFundRiskLevel(source.readString());
			bean.setFundStatus(source.readString());
			bean.setMaxBuy(source.readString());
			bean.setMinBuy(source.readString());
			bean.setMoneyToStockFeeRatio(source.readString());
			bean.setSelectedBankPosition(source.readInt());
			bean.setPosition(source.readInt());
			bean.setFundRatio(source.readString());
			bean.setOrgRatio(source.readString());
			bean.setdShouYiBaoFee(source.readDouble());
			bean.setdTotalFee(source.readDouble());
			return bean;
		}

		@Override
		public Object[] newArray(int size) {
			return newBeanArray(size);
		}

		// Returns an array of the given length filled with nulls. newArray hands it to the
		// platform in place of a plain Object array.
		public BuyFundBean[] newBeanArray(int size) {
			return new BuyFundBean[size];
		}
	};
}
