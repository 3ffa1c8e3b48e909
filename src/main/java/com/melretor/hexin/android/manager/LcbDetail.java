/*
 * Holds one product's detail as eight string fields, filled through the full constructor or
 * setters and read back through getters. Every value, including those that look numeric such as
 * yield or days, stays text, so callers must parse and check them themselves; nothing here
 * validates or converts.
 */
package com.melretor.hexin.android.manager;

public class LcbDetail {
	private String fundCode;
	private String fundName;
	private String financialDays;
	private String minBidsAmountByIndi;
	private String fundIncome;
	private String fundManager;
	private String yield;
	/**
	 * Stored exactly as given; no date format is enforced.
	 */
	private String alterNationDate;

	/**
	 * Leaves all eight fields null.
	 */
	public LcbDetail() {
	}

	/**
	 * Eight positional string parameters in field order; a swapped pair still compiles and lands
	 * in the wrong fields.
	 */
	public LcbDetail(String fundCode, String fundName, String financialDays, String minBidsAmountByIndi,
			String fundIncome, String fundManager, String yield, String alterNationDate) {
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.financialDays = financialDays;
		this.minBidsAmountByIndi = minBidsAmountByIndi;
		this.fundIncome = fundIncome;
		this.fundManager = fundManager;
		this.yield = yield;
		this.alterNationDate = alterNationDate;
	}

	public String getAlterNationDate() {
		return alterNationDate;
	}

	public String getFinancialDays() {
		return financialDays;
	}

	public String getFundCode() {
		return fundCode;
	}

	public String getFundIncome() {
		return fundIncome;
	}

	public String getFundManager() {
		return fundManager;
	}

	public String getFundName() {
		return fundName;
	}

	public String getMinBidsAmountByIndi() {
		return minBidsAmountByIndi;
	}

	public String getYield() {
		return yield;
	}

	public void setAlterNationDate(String alterNationDate) {
		this.alterNationDate = alterNationDate;
	}

	public void setFinancialDays(String financialDays) {
		this.financialDays = financialDays;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public void setFundIncome(String fundIncome) {
		this.fundIncome = fundIncome;
	}

	public void setFundManager(String fundManager) {
		this.fundManager = fundManager;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public void setMinBidsAmountByIndi(String minBidsAmountByIndi) {
		this.minBidsAmountByIndi = minBidsAmountByIndi;
	}

	public void setYield(String yield) {
		this.yield = yield;
	}

	@Override
	public String toString() {
		// Lists all eight fields in declaration order; null fields show as "null".
		return "LcbDetail [fundCode=" + fundCode + ", fundName=" + fundName + ", financialDays=" + financialDays
				+ ", minBidsAmountByIndi=" + minBidsAmountByIndi + ", fundIncome=" + fundIncome + ", fundManager="
				+ fundManager + ", yield=" + yield + ", alterNationDate=" + alterNationDate + "]";
	}

}
