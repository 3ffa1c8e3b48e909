/*
 * Holds one fund's descriptive data as nine String fields. They are filled either by a no-argument
 * constructor plus setters or by a nine-argument constructor, and toString prints them. Nothing is
 * parsed or checked, so values such as the minimum amount or the yield stay in the text form they
 * were given and may be null.
 */
package com.evtanix.android.fundtrade.obj;

public class SybFund{
	/**
	 * 基金代码
	 */
	private String fundCode;
	/**
	 * 基金名称
	 */
	private String fundName;
	/**
	 * 基金状态
	 */
	private String fundStatus;
	/**
	 * 基金日期
	 */
	private String fundDate;
	/**
	 * 个人最小交易额
	 */
	private String minBidsAmountByIndi;
	/**
	 * 基金经理
	 */
	private String fundManager;
	/**
	 * 基金净值
	 */
	private String fundIncome;
	/**
	 * 七日年化收益率（股票型基金没有）
	 */
	private String yield;
	/**
	 * 是否是新模式
	 */
	private String fastcash;
	
	
	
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
	public String getFundDate() {
		return fundDate;
	}
	public void setFundDate(String fundDate) {
		this.fundDate = fundDate;
	}
	public String getMinBidsAmountByIndi() {
		return minBidsAmountByIndi;
	}
	public void setMinBidsAmountByIndi(String minBidsAmountByIndi) {
		this.minBidsAmountByIndi = minBidsAmountByIndi;
	}
	public String getFundManager() {
		return fundManager;
	}
	public void setFundManager(String fundManager) {
		this.fundManager = fundManager;
	}
	public String getFundIncome() {
		return fundIncome;
	}
	public void setFundIncome(String fundIncome) {
		this.fundIncome = fundIncome;
	}
	public String getYield() {
		return yield;
	}
	public void setYield(String yield) {
		this.yield = yield;
	}
	public String getFastcash() {
		return fastcash;
	}
	public void setFastcash(String fastcash) {
		this.fastcash = fastcash;
	}
	
	/**
	 * Leaves all nine fields null until setters are called.
	 */
	public SybFund(){
		
	}
	
	/**
	 * Assigns the arguments to the fields in parameter order, with fundName before fundStatus.
	 * Every parameter is a String, so swapping the two still compiles, and callers must keep this
	 * order.
	 */
	public SybFund(String fundCode,	String fundName, String fundStatus, String fundDate, 
			String minBidsAmountByIndi, String fundManager, String fundIncome, String yield,String fastcash) {
		super();
		this.fundCode = fundCode;
		this.fundName = fundName;
		this.fundStatus = fundStatus;
		this.fundDate = fundDate;
		this.minBidsAmountByIndi = minBidsAmountByIndi;
		this.fundManager = fundManager;
		this.fundIncome = fundIncome;
		this.yield = yield;
		this.fastcash = fastcash;
	}
	@Override
	public String toString() {
		// Prints fundStatus before fundName, unlike the constructor order, and shows unset fields
		// as the text null.
		return "SybFund [fundCode=" + fundCode + ", fundStatus=" + fundStatus
				+ ", fundName=" + fundName + ", fundDate=" + fundDate
				+ ", minBidsAmountByIndi=" + minBidsAmountByIndi
				+ ", fundManager=" + fundManager + ", fundIncome=" + fundIncome
				+ ", yield=" + yield + ", fastcash=" + fastcash + "]";
	}
	
	
}
