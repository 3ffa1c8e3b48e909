/*
 * Carries the parameters a fund-account-opening page needs as one serializable bag of strings:
 * channel, TA code, trading account, fund identity and type, fund company and purchase URL. No
 * field is validated or derived, and toString prints all ten.
 */
package com.melretor.hexin.android.fundtrade.obj;

import java.io.Serializable;

/**
 * @Description:开通基金账号页面参数对象,用于本地开通基金账户
 */
public class ParamOpenFundAccBean implements Serializable{

	/**
	 * Serialization version id; keep it stable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * capitalMethod, transActionAccountId, fundTradeAccountSummary and fundType have setters only,
	 * so from outside their values can be read solely through toString.
	 */
	private String capitalMethod; //渠道（银行代码）
	private String taCode; //TA代码
	private String transActionAccountId; //交易账户标识
	private String fundTradeAccountSummary; //交易账户概要
	private String fundCode; //基金代码
	private String fundName; //基金名称
	private String supportShareType;  //基金支持份额类型
	private String fundType; //基金类型
	private String registrar; //基金公司
	private String buyUrl; //购买地址
	
	public String getTaCode() {
		return taCode;
	}
	public void setCapitalMethod(String capitalMethod) {
		this.capitalMethod = capitalMethod;
	}
	public String getFundCode() {
		return fundCode;
	}
	public void setTaCode(String taCode) {
		this.taCode = taCode;
	}
	public String getFundName() {
		return fundName;
	}
	public void setTransActionAccountId(String transActionAccountId) {
		this.transActionAccountId = transActionAccountId;
	}
	public String getSupportShareType() {
		return supportShareType;
	}
	public void setFundTradeAccountSummary(String fundTradeAccountSummary) {
		this.fundTradeAccountSummary = fundTradeAccountSummary;
	}
	public String getRegistrar() {
		return registrar;
	}
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}
	public String getBuyUrl() {
		return buyUrl;
	}
	public void setFundName(String fundName) {
		this.fundName = fundName;
	}
	public void setSupportShareType(String supportShareType) {
		this.supportShareType = supportShareType;
	}
	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
	public void setRegistrar(String registrar) {
		this.registrar = registrar;
	}
	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}
	/**
	 * Prints every field in declaration order, with null values shown as "null".
	 */
	@Override
	public String toString() {
		return "ParamOpenFundAccBean [capitalMethod=" + capitalMethod + ", taCode=" + taCode + ", transActionAccountId=" + transActionAccountId + ", fundTradeAccountSummary=" + fundTradeAccountSummary + ", fundCode=" + fundCode + ", fundName=" + fundName + ", supportShareType=" + supportShareType + ", fundType=" + fundType + ", registrar=" + registrar + ", buyUrl=" + buyUrl + "]";
	}
	
		
}
