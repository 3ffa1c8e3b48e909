/*
 * Holds one investor's account profile as plain strings. It is Serializable, so it can be stored
 * or passed as a whole object. Each getter and setter returns or stores its value unchanged, with
 * no checks, so any field may be null. The public string constants hold the key name for each
 * field. toString uses those keys to build a one-line "key:value||key:value" summary in which the
 * trade password is masked.
 */
package com.evtanix.android.fundtrade.obj;

import java.io.Serializable;

public class AccountInfo implements Serializable {
	/**
	 * 风险等级
	 */
	private String clientRiskRate;
	/**
	 * 证件类型
	 */
	private String certificateType;
	/**
	 * 证件号码
	 */
	private String certificateNo;
	/**
	 * 开户步骤
	 */
	private String openAccoSteps;
	/**
	 * 用户Id
	 */
	private String custId;
	/**
	 * 投资者姓名
	 */
	private String investorName;
	/**
	 * 最后登录时间
	 */
	private String lastLogTime;
	/**
	 * 风险等级文本
	 */
	private String clientRiskRateText;
	/**
	 * 交易密码
	 */
	private String tradePassword;
	/**
	 * ip地址
	 */
	private String ipAddress;
	/**
	 * 验证信息
	 */
	private String verifyInfo;
	/**
	 * Mac地址
	 */
	private String macAddress;
	/**
	 * 手机号码:(移动电话)
	 */
	private String mobileNumber;
	
	/**
	 * This field has no key constant. Like mobileNumber, it is left out of the toString output.
	 */
	private String noClientRiskRate;

	/**
	 * Most of these keys match their field names, but MOBILENUMBER holds "mobileTelNo" and
	 * LASTLONGTIME holds "lastLogTime", so compare key values rather than constant names.
	 * ENCRYPTIONCUSTID has no matching field in this class.
	 */
	public static final String CLIENTRISKRATE = "clientRiskRate";
	public static final String CERTIFICATETYPE = "certificateType";
	public static final String CERTIFICATENO = "certificateNo";
	public static final String OPENACCOSTEPS = "openAccoSteps";
	public static final String CUSTID = "custId";
	public static final String INVESTORNAME = "investorName";
	public static final String LASTLONGTIME = "lastLogTime";
	public static final String CLIENTRISKRATETEXT = "clientRiskRateText";
	public static final String TRADEPASSWORD = "tradePassword";
	public static final String IPADDRESS = "ipAddress";
	public static final String VERIFYINFO = "verifyInfo";
	public static final String MACADDRESS = "macAddress";
	public static final String ENCRYPTIONCUSTID = "encryptionCustId";
	public static final String MOBILENUMBER = "mobileTelNo";

	/**
	 * Under standard Java serialization this fixed value lets objects written before a compatible
	 * field change still be read. Changing it makes previously serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Builds twelve "key:value" pairs in a fixed order, joined by "||", with no separator after
	 * the last pair. A null field prints as the text "null": clientRiskRate "3" with
	 * certificateType null gives "clientRiskRate:3||certificateType:null||...".
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(CLIENTRISKRATE).append(":").append(clientRiskRate)
				.append("||");
		buffer.append(CERTIFICATETYPE).append(":").append(certificateType)
				.append("||");
		buffer.append(CERTIFICATENO).append(":").append(certificateNo)
				.append("||");
		buffer.append(OPENACCOSTEPS).append(":").append(openAccoSteps)
				.append("||");
		buffer.append(CUSTID).append(":").append(custId).append("||");
		buffer.append(INVESTORNAME).append(":").append(investorName)
				.append("||");
		buffer.append(LASTLONGTIME).append(":").append(lastLogTime)
				.append("||");
		buffer.append(CLIENTRISKRATETEXT).append(":")
				.append(clientRiskRateText).append("||");
		// The password text never reaches the output. A non-null value of any length shows as six
		// asterisks and a null one still prints "null", so the summary reveals only whether a
		// password is set.
		buffer.append(TRADEPASSWORD).append(":")
				.append(tradePassword == null ? null : "******").append("||");
		buffer.append(IPADDRESS).append(":").append(ipAddress).append("||");
		buffer.append(VERIFYINFO).append(":").append(verifyInfo).append("||");
		buffer.append(MACADDRESS).append(":").append(macAddress);

		return buffer.toString();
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

	public String getLastLogTime() {
		return lastLogTime;
	}

	public void setLastLogTime(String lastLogTime) {
		this.lastLogTime = lastLogTime;
	}

	public String getClientRiskRateText() {
		return clientRiskRateText;
	}

	public void setClientRiskRateText(String clientRiskRateText) {
		this.clientRiskRateText = clientRiskRateText;
	}

	public String getTradePassword() {
		return tradePassword;
	}

	public void setTradePassword(String tradePassword) {
		this.tradePassword = tradePassword;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getVerifyInfo() {
		return verifyInfo;
	}

	public void setVerifyInfo(String verifyInfo) {
		this.verifyInfo = verifyInfo;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getNoClientRiskRate() {
		return noClientRiskRate;
	}

	public void setNoClientRiskRate(String noClientRiskRate) {
		this.noClientRiskRate = noClientRiskRate;
	}

}
