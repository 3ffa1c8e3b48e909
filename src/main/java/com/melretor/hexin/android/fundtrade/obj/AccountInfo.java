/*
 * Holds one investor's account profile as serializable strings, with no validation or conversion
 * in any accessor. toString renders the profile as "name:value" pairs joined by "||".
 */
package com.melretor.hexin.android.fundtrade.obj;

import java.io.Serializable;

/**
 * <p><strong>内容摘要：</strong>账户信息</p>
 */
public class AccountInfo implements Serializable{
	/**
	 * Fixed serialization version, so instances written earlier stay readable while the field
	 * layout is unchanged; changing it makes older serialized objects unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String clientRiskRate;
	private String certificateType;
	private String certificateNo;
	private String openAccoSteps;
	private String custId;
	private String investorName;
	/**
	 * lastLogTime, ipAddress and macAddress have setters but no getters, so outside the class
	 * their values surface only through toString.
	 */
	private String lastLogTime;
	private String clientRiskRateText;
	private String tradePassword;
	private String tradeAccountId;
	private String ipAddress;
	private String verifyInfo;
	private String macAddress;
	/**
	 * tradeAccountId and fundAccountNo are not part of the toString output.
	 */
	private String fundAccountNo;
	
	
	
	public String getFundAccountNo() {
		return fundAccountNo;
	}
	public void setFundAccountNo(String fundAccountNo) {
		this.fundAccountNo = fundAccountNo;
	}
	public String getClientRiskRate() {
		return clientRiskRate;
	}
	public void setClientRiskRate(String clientRiskRate) {
		this.clientRiskRate = clientRiskRate;
	}
	public String getCertificateType() {
		return certificateType;
	}
	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}
	public String getCertificateNo() {
		return certificateNo;
	}
	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}
	public String getOpenAccoSteps() {
		return openAccoSteps;
	}
	public void setOpenAccoSteps(String openAccoSteps) {
		this.openAccoSteps = openAccoSteps;
	}
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public String getInvestorName() {
		return investorName;
	}
	public void setInvestorName(String investorName) {
		this.investorName = investorName;
	}
	public String getClientRiskRateText() {
		return clientRiskRateText;
	}
	public void setLastLogTime(String lastLogTime) {
		this.lastLogTime = lastLogTime;
	}
	public String getTradePassword() {
		return tradePassword;
	}
	public void setClientRiskRateText(String clientRiskRateText) {
		this.clientRiskRateText = clientRiskRateText;
	}
	public String getVerifyInfo() {
		return verifyInfo;
	}
	public void setTradePassword(String tradePassword) {
		this.tradePassword = tradePassword;
	}
	public String getTradeAccountId() {
		return tradeAccountId;
	}
	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
	public void setVerifyInfo(String verifyInfo) {
		this.verifyInfo = verifyInfo;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public void setTradeAccountId(String tradeAccountId) {
		this.tradeAccountId = tradeAccountId;
	}
	
	@Override
	public String toString() {
		// Builds twelve "name:value" segments separated by "||", with no separator after the last
		// one (macAddress); a null field prints as the text "null".
		StringBuffer sb=new StringBuffer();
	       sb.append("clientRiskRate").append(":").append(this.clientRiskRate).append("||");
	       sb.append("certificateType").append(":").append(this.certificateType).append("||");
	       sb.append("certificateNo").append(":").append(this.certificateNo).append("||");
	       sb.append("openAccoSteps").append(":").append(this.openAccoSteps).append("||");
	       sb.append("custId").append(":").append(this.custId).append("||");
	       sb.append("investorName").append(":").append(this.investorName).append("||");
	       sb.append("lastLogTime").append(":").append(this.lastLogTime).append("||");
	       sb.append("clientRiskRateText").append(":").append(this.clientRiskRateText).append("||");
	       // The password value itself is never written: a non-null password prints as six
	       // asterisks and a null one as "null", so only whether a password is set can be seen.
	       sb.append("tradePassword").append(":").append(this.tradePassword == null ? null : "******").append("||");
	       sb.append("ipAddress").append(":").append(this.ipAddress).append("||");
	       sb.append("verifyInfo").append(":").append(this.verifyInfo).append("||");
	       sb.append("macAddress").append(":").append(this.macAddress);
	       return sb.toString();
	}
	
	
}
