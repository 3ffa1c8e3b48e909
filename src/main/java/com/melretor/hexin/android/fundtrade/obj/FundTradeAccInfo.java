/*
 * Describes one bank-linked fund trading account (bank, branch, identity document, payment mode,
 * per-transaction and daily limits) that can be passed as an Android Parcel or through Java
 * serialization. writeToParcel flattens all nineteen string fields in a fixed order. Android
 * rebuilds instances through the CREATOR, which comes from FundTradeAccInfoCreator, so that
 * creator has to read the strings back in the same order. Accessors do no validation, and several
 * fields can only be set, so they appear only in the parcel and in toString.
 */
package com.melretor.hexin.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import unnamed.FundTradeAccInfoCreator;

/**
 * @Description:交易账户信息
 */
@SuppressWarnings("rawtypes")
public class FundTradeAccInfo implements Parcelable,Serializable{

	
	/**
	 * Serialization version id; keep it stable while the field list is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String capitalMethod;
	private String bankName;
	private String branchBank;
	private String bankCode;
	private String capitalAcco;
	// 身份证件类型
	private String identityTypeInBank;
	// 身份证号
	private String identityNoInBank;
	private String bankAccount;
	// 交易账户
	private String transActionAccountId;
	// 交易账户交易概要
	private String fundTradeAccountSummary;
	// 付款方式
	private String payMode;
	// 支行
	private String branchBankName;
	// 证件类型
	private String identityTypeInBankText;
	private String capitalMethodText;
	// 银行名称
	private String capitalMethodName;
	// 证件
	private String identityTypeInBankName;
	//单笔限额
	private String oneLimit;
	//每日限额
	private String dayLimit;
	/**
	 * Kept as a string like every other field; nothing in this class interprets it.
	 */
	private String valid;
	
	/**
	 * Android finds this static CREATOR by reflection when unparcelling; without it, reading a
	 * FundTradeAccInfo from a Parcel fails. Its raw Creator type is why rawtypes warnings are
	 * suppressed on the class.
	 */
	public static final Creator CREATOR = new FundTradeAccInfoCreator();

	
	public String getCapitalMethod() {
		return capitalMethod;
	}

	public void setCapitalMethod(String capitalMethod) {
		this.capitalMethod = capitalMethod;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	
	public String getBankAccount() {
		return bankAccount;
	}
	
	public void setBranchBank(String branchBank) {
		this.branchBank = branchBank;
	}

	public String getTransActionAccountId() {
		return transActionAccountId;
	}
	
	
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	
	/**
	 * Returns 0 because the object holds only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field as a string, nulls included, in declaration order. The reading side must
	 * consume them in exactly this order, so adding, removing or reordering a field here needs the
	 * same change there. The flags argument is ignored.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int arg1) {
		parcel.writeString(capitalMethod);
		parcel.writeString(bankName);
		parcel.writeString(branchBank);
		parcel.writeString(bankCode);
		parcel.writeString(capitalAcco);
		parcel.writeString(identityTypeInBank);
		parcel.writeString(identityNoInBank);
		parcel.writeString(bankAccount);
		parcel.writeString(transActionAccountId);
		parcel.writeString(fundTradeAccountSummary);
		parcel.writeString(payMode);
		parcel.writeString(branchBankName);
		parcel.writeString(identityTypeInBankText);
		parcel.writeString(capitalMethodText);
		parcel.writeString(capitalMethodName);
		parcel.writeString(identityTypeInBankName);
		parcel.writeString(oneLimit);
		parcel.writeString(dayLimit);
		parcel.writeString(valid);
	}

	public String getPayMode() {
		return payMode;
	}

	public void setCapitalAcco(String capitalAcco) {
		this.capitalAcco = capitalAcco;
	}

	public String getOneLimit() {
		return oneLimit;
	}

	public void setIdentityTypeInBank(String identityTypeInBank) {
		this.identityTypeInBank = identityTypeInBank;
	}

	public String getDayLimit() {
		return dayLimit;
	}

	public void setIdentityNoInBank(String identityNoInBank) {
		this.identityNoInBank = identityNoInBank;
	}

	public String getValid() {
		return valid;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public void setTransActionAccountId(String transActionAccountId) {
		this.transActionAccountId = transActionAccountId;
	}

	public void setFundTradeAccountSummary(String fundTradeAccountSummary) {
		this.fundTradeAccountSummary = fundTradeAccountSummary;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public void setBranchBankName(String branchBankName) {
		this.branchBankName = branchBankName;
	}

	public void setIdentityTypeInBankText(String identityTypeInBankText) {
		this.identityTypeInBankText = identityTypeInBankText;
	}

	public void setCapitalMethodText(String capitalMethodText) {
		this.capitalMethodText = capitalMethodText;
	}

	public void setCapitalMethodName(String capitalMethodName) {
		this.capitalMethodName = capitalMethodName;
	}

	public void setIdentityTypeInBankName(String identityTypeInBankName) {
		this.identityTypeInBankName = identityTypeInBankName;
	}

	public void setOneLimit(String oneLimit) {
		this.oneLimit = oneLimit;
	}

	public void setDayLimit(String dayLimit) {
		this.dayLimit = dayLimit;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

	/**
	 * Lists all nineteen fields. The two limits are labelled one_limit and day_limit rather than
	 * by their field names, which matters when searching logs for them.
	 */
	@Override
	public String toString() {
		return "FundTradeAccInfo [capitalMethod=" + capitalMethod + ", bankName=" + bankName + ", branchBank=" + branchBank + ", bankCode=" + bankCode + ", capitalAcco=" + capitalAcco + ", identityTypeInBank=" + identityTypeInBank + ", identityNoInBank=" + identityNoInBank + ", bankAccount=" + bankAccount + ", transActionAccountId=" + transActionAccountId + ", fundTradeAccountSummary=" + fundTradeAccountSummary + ", payMode=" + payMode + ", branchBankName=" + branchBankName + ", identityTypeInBankText=" + identityTypeInBankText + ", capitalMethodText=" + capitalMethodText + ", capitalMethodName=" + capitalMethodName + ", identityTypeInBankName=" + identityTypeInBankName + ", one_limit=" + oneLimit + ", day_limit=" + dayLimit + ", valid=" + valid + "]";
	}
	
	
	
	
	
	
	
}
