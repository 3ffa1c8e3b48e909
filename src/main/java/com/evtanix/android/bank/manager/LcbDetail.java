/*
 * Mutable holder for one fund product's details, with every value, including days, minimum amount,
 * income and yield, kept as text and never parsed or checked.
 */
package com.evtanix.android.bank.manager;

public class LcbDetail {
	/**
	 * Setters and the full constructor store values as given, with no trimming, conversion or null
	 * check.
	 */
	private String fundCode;
	private String fundName;
	private String financialDays;
	private String minBidsAmountByIndi;
	private String fundIncome;
	private String fundManager;
	private String yield;
	private String alterNationDate;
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
	public String getFinancialDays() {
		return financialDays;
	}
	public void setFinancialDays(String financialDays) {
		this.financialDays = financialDays;
	}
	public String getMinBidsAmountByIndi() {
		return minBidsAmountByIndi;
	}
	public void setMinBidsAmountByIndi(String minBidsAmountByIndi) {
		this.minBidsAmountByIndi = minBidsAmountByIndi;
	}
	public String getFundIncome() {
		return fundIncome;
	}
	public void setFundIncome(String fundIncome) {
		this.fundIncome = fundIncome;
	}
	public String getFundManager() {
		return fundManager;
	}
	public void setFundManager(String fundManager) {
		this.fundManager = fundManager;
	}
	public String getYield() {
		return yield;
	}
	public void setYield(String yield) {
		this.yield = yield;
	}
	public String getAlterNationDate() {
		return alterNationDate;
	}
	public void setAlterNationDate(String alterNationDate) {
		this.alterNationDate = alterNationDate;
	}
	
	/**
	 * Leaves all eight fields null so the setters can fill them one by one.
	 */
	public LcbDetail() {
		
	}
	/**
	 * Arguments follow field declaration order, from fundCode to alterNationDate; since all are
	 * Strings, swapped arguments compile without error.
	 */
	public LcbDetail(String fundCode, String fundName, String financialDays,
			String minBidsAmountByIndi, String fundIncome, String fundManager,
			String yield, String alterNationDate) {
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.financialDays = financialDays;
		this.minBidsAmountByIndi = minBidsAmountByIndi;
		this.fundIncome = fundIncome;
		this.fundManager = fundManager;
		this.yield = yield;
		this.alterNationDate = alterNationDate;
	}
	@Override
	public String toString() {
		// Lists every field by name and prints null for unset ones, so a fresh instance gives
		// "LcbDetail [fundCode=null, fundName=null, ..." through to alterNationDate=null.
		return "LcbDetail [fundCode=" + fundCode + ", fundName=" + fundName
				+ ", financialDays=" + financialDays + ", minBidsAmountByIndi="
				+ minBidsAmountByIndi + ", fundIncome=" + fundIncome
				+ ", fundManager=" + fundManager + ", yield=" + yield
				+ ", alterNationDate=" + alterNationDate + "]";
	}
	
}
