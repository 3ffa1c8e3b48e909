/*
 * Carries one bank card's name, account number, two purchase limits and a validity flag, all as
 * unchecked strings set through the constructor or the setters.
 */
package com.evtanix.android.fundtrade.obj;

public class BankCardInfo {

	// 银行名称
	private String bankName;
	// 银行账号
	private String bankAccount;
	// 额度
	private String indiDayMaxSumBuy;
	// 交易上限
	private String indiMaxPurchase;
	// 是否有效
	private String valid;

	/**
	 * Leaves every field null until a setter is called.
	 */
	public BankCardInfo() {

	}

	/**
	 * Arguments are assigned by position, so indiDayMaxSumBuy must come before indiMaxPurchase.
	 * Swapping two string arguments compiles without error and silently stores the values in the
	 * wrong fields.
	 */
	public BankCardInfo(String bankName, String bankAccount,
			String indiDayMaxSumBuy, String indiMaxPurchase, String valid) {
		this.bankName=bankName;
		this.bankAccount=bankAccount;
		this.indiDayMaxSumBuy=indiDayMaxSumBuy;
		this.indiMaxPurchase=indiMaxPurchase;
		this.valid=valid;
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

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getIndiDayMaxSumBuy() {
		return indiDayMaxSumBuy;
	}

	public void setIndiDayMaxSumBuy(String indiDayMaxSumBuy) {
		this.indiDayMaxSumBuy = indiDayMaxSumBuy;
	}

	public String getIndiMaxPurchase() {
		return indiMaxPurchase;
	}

	public void setIndiMaxPurchase(String indiMaxPurchase) {
		this.indiMaxPurchase = indiMaxPurchase;
	}

	public String getValid() {
		return valid;
	}

	public void setValid(String valid) {
		this.valid = valid;
	}

}
