/*
 * Holds a fund trading account with its linked bank and payment details, plus fields for a trade
 * result such as a serial number, a message and a return code. It is filled from server JSON
 * through parseFundTradeAccInfo and parseFundTradeAccInfoList, through the 19-argument
 * constructor, or through setters, and each route fills a different subset of the 24 fields. It
 * travels between Android components as a Parcelable, where writeToParcel and createInfo must keep
 * one field order. It is also Serializable for Java object streams. Every field is a plain String,
 * and no method checks its value.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基金交易账户
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class FundTradeAccInfo implements Parcelable,Serializable{

	// Fixed, so Java serialization does not compute an ID from the class shape. Adding a field
	// keeps older streams readable, with the new field left null.
	private static final long serialVersionUID = 1L;
	/*****************************************json字段常量*********************************************/
	private static final String CAPITALMETHOD="capitalMethod";
	// Keys read only by parseFundTradeAccInfo. There are none for capitalMethodName,
	// identityTypeInBankName, appSheetSerialNo, tradeMessage or code, so those five fields stay
	// null after JSON parsing unless a caller sets them.
	private static final String BANKNAME = "bankName";
	private static final String BRANCHBANK="branchBank";
	private static final String BANKCODE="bankCode";
	private static final String CAPITALACCO="capitalAcco";
	private static final String IDENTITYTYPEINBANK="identityTypeInBank";
	private static final String IDENTITYNOINBANK="identityNoInBank";
	private static final String BANKACCOUNT="bankAccount";
	private static final String TRANSACTIONACCOUNTID="transActionAccountId";
	private static final String FUNDTRADEACCOUNTSUMMARY="fundTradeAccountSummary";
	private static final String PAYMODE="payMode";
	private static final String BRANCHBANKNAME="branchBankName";
	private static final String IDENTITYTYPEINBANKTEXT="identityTypeInBankText";
	private static final String CAPITALMETHODTEXT="capitalMethodText";
	// These two keys do not match the field names they fill: indiMaxPurchase goes into one_limit
	// and indiDayMaxSumBuy into day_limit. Renaming either side must keep that mapping.
	private static final String INDIMAXPURCHASE="indiMaxPurchase";
	private static final String INDIDAYMAXSUMBUY="indiDayMaxSumBuy";
	private static final String VALID="valid";
	private static final String BANKRATE="bankRate";
	private static final String DISCOUNT="disCount";
	/**
	* <p><strong>capitalMethod</strong> 资金方式</p>
	*/
	private String capitalMethod;
	/**
	* <p><strong>bankName</strong> 银行名称</p>
	*/
	private String bankName;
	/**
	* <p><strong>branchBank</strong> 开户银行</p>
	*/
	private String branchBank;
	/**
	* <p><strong>bankCode</strong> 银行代码</p>
	*/
	private String bankCode;
	/**
	* <p><strong>capitalAcco</strong> 资金账号</p>
	*/
	private String capitalAcco;
	/**
	* <p><strong>identityTypeInBank</strong> 证件类别</p>
	*/
	private String identityTypeInBank;
	/**
	* <p><strong>identityNoInBank</strong> 证件号码</p>
	*/
	private String identityNoInBank;
	/**
	* <p><strong>bankAccount</strong> 银行账号</p>
	*/
	private String bankAccount;
	/**
	* <p><strong>transActionAccountId</strong> 交易账号</p>
	*/
	private String transActionAccountId;
	/**
	* <p><strong>fundTradeAccountSummary</strong> 基金账户摘要</p>
	*/
	private String fundTradeAccountSummary;
	/**
	* <p><strong>payMode</strong> 支付方式</p>
	*/
	private String payMode;
	/**
	* <p><strong>branchBankName</strong> 开户网点</p>
	*/
	private String branchBankName;
	/**
	* <p><strong>identityTypeInBankText</strong> 证件类别-text栏位</p>
	*/
	private String identityTypeInBankText;
	/**
	* <p><strong>capitalMethodText</strong> 资金方式-text栏位</p>
	*/
	private String capitalMethodText;
	/**
	* <p><strong>capitalMethodName</strong> 资金方式-名称</p>
	*/
	private String capitalMethodName;
	/**
	* <p><strong>identityTypeInBankName</strong> 证件类别-名称</p>
	*/
	private String identityTypeInBankName;
	/**
	* <p><strong>one_limit</strong> 单笔限额</p>
	*/
	private String one_limit;
	/**
	* <p><strong>day_limit</strong> 单日限额</p>
	*/
	private String day_limit;
	/**
	* <p><strong>valid</strong> 交易账号有效性</p>
	*/
	private String valid;
	/**
	* <p><strong>bankRate</strong> 银行费率</p>
	*/
	private String bankRate;
	/**
	* <p><strong>disCount</strong> 折扣</p>
	*/
	private String disCount;
	/**
	* <p><strong>appSheetSerialNo</strong> 申请单流水号</p>
	*/
	private String appSheetSerialNo;
	/**
	* <p><strong>tradeMessage</strong> 交易信息</p>
	*/
	private String tradeMessage;
	/**
	 * 返回码
	 */
	private String code;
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
	public String getBranchBank() {
		return branchBank;
	}
	public void setBranchBank(String branchBank) {
		this.branchBank = branchBank;
	}
	public String getBankCode() {
		return bankCode;
	}
	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}
	public String getCapitalAcco() {
		return capitalAcco;
	}
	public void setCapitalAcco(String capitalAcco) {
		this.capitalAcco = capitalAcco;
	}
	public String getIdentityTypeInBank() {
		return identityTypeInBank;
	}
	public void setIdentityTypeInBank(String identityTypeInBank) {
		this.identityTypeInBank = identityTypeInBank;
	}
	public String getIdentityNoInBank() {
		return identityNoInBank;
	}
	public void setIdentityNoInBank(String identityNoInBank) {
		this.identityNoInBank = identityNoInBank;
	}
	public String getBankAccount() {
		return bankAccount;
	}
	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}
	public String getTransActionAccountId() {
		return transActionAccountId;
	}
	public void setTransActionAccountId(String transActionAccountId) {
		this.transActionAccountId = transActionAccountId;
	}
	public String getFundTradeAccountSummary() {
		return fundTradeAccountSummary;
	}
	public void setFundTradeAccountSummary(String fundTradeAccountSummary) {
		this.fundTradeAccountSummary = fundTradeAccountSummary;
	}
	public String getPayMode() {
		return payMode;
	}
	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}
	public String getBranchBankName() {
		return branchBankName;
	}
	public void setBranchBankName(String branchBankName) {
		this.branchBankName = branchBankName;
	}
	public String getIdentityTypeInBankText() {
		return identityTypeInBankText;
	}
	public void setIdentityTypeInBankText(String identityTypeInBankText) {
		this.identityTypeInBankText = identityTypeInBankText;
	}
	public String getCapitalMethodText() {
		return capitalMethodText;
	}
	public void setCapitalMethodText(String capitalMethodText) {
		this.capitalMethodText = capitalMethodText;
	}
	public String getCapitalMethodName() {
		return capitalMethodName;
	}
	public void setCapitalMethodName(String capitalMethodName) {
		this.capitalMethodName = capitalMethodName;
	}
	public String getIdentityTypeInBankName() {
		return identityTypeInBankName;
	}
	public void setIdentityTypeInBankName(String identityTypeInBankName) {
		this.identityTypeInBankName = identityTypeInBankName;
	}
	public String getOne_limit() {
		return one_limit;
	}
	public void setOne_limit(String one_limit) {
		this.one_limit = one_limit;
	}
	public String getDay_limit() {
		return day_limit;
	}
	public void setDay_limit(String day_limit) {
		this.day_limit = day_limit;
	}
	
	public String getBankRate() {
		return bankRate;
	}
	public void setBankRate(String bankRate) {
		this.bankRate = bankRate;
	}
	public String getDisCount() {
		return disCount;
	}
	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}
	
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	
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
	
	
	// code, tradeMessage and appSheetSerialNo are set by neither the JSON parser nor the long
	// constructor. They only get values from these setters or from a Parcel.
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	// Leaves all 24 fields null; createInfo and parseFundTradeAccInfo both start from this object.
	public FundTradeAccInfo(){
		
	}
	
	/**
	 * 基金交易账户信息对象：<br>
	 * 包含基金交易时的账户信息，以及交易账号等其他需要保存的属性
	 * @param capitalMethod
	 * @param bankName
	 * @param branchBank
	 * @param bankCode
	 * @param capitalAcco
	 * @param identityTypeInBank
	 * @param identityNoInBank
	 * @param bankAccount
	 * @param transActionAccountId
	 * @param fundTradeAccountSummary
	 * @param payMode
	 * @param branchBankName
	 * @param identityTypeInBankText
	 * @param capitalMethodText
	 * @param capitalMethodName
	 * @param identityTypeInBankName
	 * @param one_limit
	 * @param day_limit
	 * @param valid
	 */
	public FundTradeAccInfo(String capitalMethod, String bankName,
			String branchBank, String bankCode, String capitalAcco,
			String identityTypeInBank, String identityNoInBank,
			String bankAccount, String transActionAccountId,
			String fundTradeAccountSummary, String payMode,
			String branchBankName, String identityTypeInBankText,
			String capitalMethodText, String capitalMethodName,
			String identityTypeInBankName, String one_limit, String day_limit,String valid) {
		// Sets the 19 fields named by the parameters; bankRate, disCount, appSheetSerialNo,
		// tradeMessage and code remain null. All parameters are positional Strings, so two swapped
		// arguments still compile and silently land in the wrong fields.
		super();
		this.capitalMethod = capitalMethod;
		this.bankName = bankName;
		this.branchBank = branchBank;
		this.bankCode = bankCode;
		this.capitalAcco = capitalAcco;
		this.identityTypeInBank = identityTypeInBank;
		this.identityNoInBank = identityNoInBank;
		this.bankAccount = bankAccount;
		this.transActionAccountId = transActionAccountId;
		this.fundTradeAccountSummary = fundTradeAccountSummary;
		this.payMode = payMode;
		this.branchBankName = branchBankName;
		this.identityTypeInBankText = identityTypeInBankText;
		this.capitalMethodText = capitalMethodText;
		this.capitalMethodName = capitalMethodName;
		this.identityTypeInBankName = identityTypeInBankName;
		this.one_limit = one_limit;
		this.day_limit = day_limit;
		this.valid = valid;
	}
	@Override
	public String toString() {
		// Lists only the 19 fields the long constructor sets, so bankRate, disCount,
		// appSheetSerialNo, tradeMessage and code never appear. A null field prints as the text
		// null.
		return "FundTradeAccInfo [capitalMethod=" + capitalMethod
				+ ", bankName=" + bankName + ", branchBank=" + branchBank
				+ ", bankCode=" + bankCode + ", capitalAcco=" + capitalAcco
				+ ", identityTypeInBank=" + identityTypeInBank
				+ ", identityNoInBank=" + identityNoInBank + ", bankAccount="
				+ bankAccount + ", transActionAccountId=" + transActionAccountId
				+ ", fundTradeAccountSummary=" + fundTradeAccountSummary
				+ ", payMode=" + payMode + ", branchBankName=" + branchBankName
				+ ", identityTypeInBankText=" + identityTypeInBankText
				+ ", capitalMethodText=" + capitalMethodText
				+ ", capitalMethodName=" + capitalMethodName
				+ ", identityTypeInBankName=" + identityTypeInBankName
				+ ", one_limit=" + one_limit + ", day_limit=" + day_limit
				+ ", valid=" + valid + "]";
	}
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes 24 strings, ending with tradeMessage, appSheetSerialNo, code, bankRate and disCount
		// after valid.
		// createInfo must read them in this same order. A mismatch does not fail; it silently
		// moves values into the wrong fields.
		dest.writeString(capitalMethod);
		dest.writeString(bankName);
		dest.writeString(branchBank);
		dest.writeString(bankCode);
		dest.writeString(capitalAcco);
		dest.writeString(identityTypeInBank);
		dest.writeString(identityNoInBank);
		dest.writeString(bankAccount);
		dest.writeString(transActionAccountId);
		dest.writeString(fundTradeAccountSummary);
		dest.writeString(payMode);
		dest.writeString(branchBankName);
		dest.writeString(identityTypeInBankText);
		dest.writeString(capitalMethodText);
		dest.writeString(capitalMethodName);
		dest.writeString(identityTypeInBankName);
		dest.writeString(one_limit);
		dest.writeString(day_limit);
		dest.writeString(valid);
		// tradeMessage is written before appSheetSerialNo here, which differs from the field
		// declaration order. createInfo follows this write order, not the declarations.
		dest.writeString(tradeMessage);
		dest.writeString(appSheetSerialNo);
		dest.writeString(code);
		dest.writeString(bankRate);
		dest.writeString(disCount);
	}
	
	// Raw Creator, so the overrides return Object and delegate to createInfo and newInfoArray.
	// newArray still yields a real FundTradeAccInfo[].
	public static final Parcelable.Creator<FundTradeAccInfo> CREATOR = new Parcelable.Creator() {
		
		@Override
		public Object[] newArray(int size) {
			// Entries start null; the platform fills them through createFromParcel.
			return newInfoArray(size);
		}
		
		@Override
		public Object createFromParcel(Parcel source) {
			return createInfo(source);
		}
		// Reads the 24 strings back in writeToParcel's order. A null written there comes back as
		// null, so a round trip keeps null fields and empty-string fields distinct.
		public FundTradeAccInfo createInfo(Parcel source){
			FundTradeAccInfo info = new FundTradeAccInfo();
			info.setCapitalMethod(source.readString());
			info.setBankName(source.readString());
			info.setBranchBank(source.readString());
			info.setBankCode(source.readString());
			info.setCapitalAcco(source.readString());
			info.setIdentityTypeInBank(source.readString());
			info.setIdentityNoInBank(source.readString());
			info.setBankAccount(source.readString());
			info.setTransActionAccountId(source.readString());
			info.setFundTradeAccountSummary(source.readString());
			info.setPayMode(source.readString());
			info.setBranchBankName(source.readString());
			info.setIdentityTypeInBankText(source.readString());
			info.setCapitalMethodText(source.readString());
			info.setCapitalMethodName(source.readString());
			info.setIdentityTypeInBankName(source.readString());
			info.setOne_limit(source.readString());
			info.setDay_limit(source.readString());
			info.setValid(source.readString());
			info.setTradeMessage(source.readString());
			info.setAppSheetSerialNo(source.readString());
			info.setCode(source.readString());
			info.setBankRate(source.readString());
			info.setDisCount(source.readString());
			return info;
		}
		public FundTradeAccInfo[] newInfoArray(int size){
			return new FundTradeAccInfo[size];
		}
	};
	
	// A null obj still returns a non-null object, but with every field null. A parsed object
	// instead holds empty strings for missing keys, so code that tests for empty text must allow
	// for both.
	public static FundTradeAccInfo parseFundTradeAccInfo(JSONObject obj){
		FundTradeAccInfo info=null;
		if(obj == null){
			info = new FundTradeAccInfo();
		}else{
			// optString returns an empty string for an absent key, so on this path the 19 mapped
			// fields are never null.
			info = new FundTradeAccInfo();
			info.setCapitalMethod(obj.optString(CAPITALMETHOD));
			info.setBankName(obj.optString(BANKNAME));
			info.setBranchBank(obj.optString(BRANCHBANK));
			info.setBankCode(obj.optString(BANKCODE));
			info.setCapitalAcco(obj.optString(CAPITALACCO));
			info.setIdentityTypeInBank(obj.optString(IDENTITYTYPEINBANK));
			info.setIdentityNoInBank(obj.optString(IDENTITYNOINBANK));
			info.setBankAccount(obj.optString(BANKACCOUNT));
			info.setTransActionAccountId(obj.optString(TRANSACTIONACCOUNTID));
			info.setFundTradeAccountSummary(obj.optString(FUNDTRADEACCOUNTSUMMARY));
			info.setPayMode(obj.optString(PAYMODE));
			info.setBranchBankName(obj.optString(BRANCHBANKNAME));
			info.setIdentityTypeInBankText(obj.optString(IDENTITYTYPEINBANKTEXT));
			info.setCapitalMethodText(obj.optString(CAPITALMETHODTEXT));
			info.setOne_limit(obj.optString(INDIMAXPURCHASE));
			info.setDay_limit(obj.optString(INDIDAYMAXSUMBUY));
			info.setValid(obj.optString(VALID));
			info.setBankRate(obj.optString(BANKRATE));
			info.setDisCount(obj.optString(DISCOUNT));
		}
		return info;
	}
	// Never returns null: a null array and an empty array both give an empty list.
	// FundDtBean.parseDtFundDtList behaves differently and returns null for a null array.
	public static List<FundTradeAccInfo> parseFundTradeAccInfoList(JSONArray array){
		List<FundTradeAccInfo> list;
		if(array==null){
			list = new ArrayList<FundTradeAccInfo>();
		}else{
			list = new ArrayList<FundTradeAccInfo>();
			// The length is read once; the loop does not modify the array.
			int length = array.length();
			for(int i=0;i<length;i++){
				try {
					// getJSONObject throws JSONException when an element is not a JSON object, and
					// that element is printed and skipped. For example, an array of three entries
					// whose second is a plain string yields a list of two, keeping the order of
					// the remaining elements.
					list.add(parseFundTradeAccInfo(array.getJSONObject(i)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
