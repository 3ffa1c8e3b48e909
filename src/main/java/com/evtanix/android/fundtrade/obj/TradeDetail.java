/*
 * Holds the detail of one fund trade as a plain mutable bean: every field is a String with one
 * getter and one setter, and there is no constructor logic, validation or derived value.
 * Numeric-looking and time values alike stay as text, so any parsing, number formatting or flag
 * comparison is left to the code that reads the bean. Fields start as null and stay null until
 * their setter is called. No setter touches another field, so the bean may be filled in any order.
 */
package com.evtanix.android.fundtrade.obj;

/**
 * 交易详情
 */
public class TradeDetail {
	/**
	 * The amount and share values below are kept as raw text, and comparing them as strings is not
	 * numeric, so "100" and "100.00" differ.
	 */
	private String nd_applicationamount;// 申请金额
	private String nd_confirmedvol;// 确认份额
	private String nd_nav;// 净值
	/**
	 * The four time fields and sysTime are free text, and nothing here checks their format or
	 * their order against each other.
	 */
	private String vc_toaccounttime;// 回款时间
	private String vc_confirmtime;// 确认时间
	private String vc_canceltime;// 撤单时间
	private String showIncomeDay;// 展示收益日
	private String sysTime;// 系统时间
	private String seq;
	private String vc_fundcode;// 基金代码
	private String vc_fundname;// 基金名称
	/**
	 * No constraint is placed on this field or on seq; both are stored and returned unchanged.
	 */
	private String num;
	/**
	 * Stored as text, not a boolean, so readers must compare it against whatever value they
	 * expect; null means it was never set.
	 */
	private String cancelflag; // 是否可撤单
	private String vc_transactionaccountid;// 交易账号
	private String vc_transactiondate;// 交易日期
	private String vc_transactiontime;// 交易时间
	private String c_sharetype;// 份额类型
	private String vc_businesscode;// 业务码
	/**
	 * Code and name pairs such as this one and vc_businesscode are set separately, so nothing
	 * keeps a name in step with its code.
	 */
	private String vc_businessname;// 业务码名称
	private String c_confirmflag;// 交易确认标志
	private String c_confirmflagname;// 交易确认标志名称
	private String checkflagname; // 步骤
	/**
	 * Set apart from checkflagname; the bean does not derive one from the other.
	 */
	private String c_checkflag;
	private String vc_bankaccount; // 银行账号
	private String vc_bankname; // 银行名称
	/**
	 * Likewise independent of capitalmethodname below.
	 */
	private String capitalmethod;
	private String capitalmethodname; // 购买方式名称
	private String vc_appsheetserialno;
	private String vc_accepttime;
	private String nd_applicationvol; // 申请份额
	private String nd_confirmedamount;// 确认金额
	/**
	 * This name field and the code on the next line are independent fields, and either may be null
	 * when unset.
	 */
	private String vc_codeoftargetfundname;
	private String vc_codeoftargetfund;
	private String vc_transactioncfmdate;
	private String nd_volofdividendforreinvest;// 分红金额
	private String c_dividendorshare;// 方式

	/**
	 * Each getter returns the stored reference unchanged, with no trimming or default, so callers
	 * must handle null.
	 */
	public String getVc_toaccounttime() {
		return vc_toaccounttime;
	}

	/**
	 * Each setter overwrites the field with whatever it receives, including null or an empty
	 * string, without checks.
	 */
	public void setVc_toaccounttime(String vc_toaccounttime) {
		this.vc_toaccounttime = vc_toaccounttime;
	}

	public String getVc_confirmtime() {
		return vc_confirmtime;
	}

	public void setVc_confirmtime(String vc_confirmtime) {
		this.vc_confirmtime = vc_confirmtime;
	}

	public String getVc_canceltime() {
		return vc_canceltime;
	}

	public void setVc_canceltime(String vc_canceltime) {
		this.vc_canceltime = vc_canceltime;
	}

	public String getShowIncomeDay() {
		return showIncomeDay;
	}

	public void setShowIncomeDay(String showIncomeDay) {
		this.showIncomeDay = showIncomeDay;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getVc_fundcode() {
		return vc_fundcode;
	}

	public void setVc_fundcode(String vc_fundcode) {
		this.vc_fundcode = vc_fundcode;
	}

	public String getVc_fundname() {
		return vc_fundname;
	}

	public void setVc_fundname(String vc_fundname) {
		this.vc_fundname = vc_fundname;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getCancelflag() {
		return cancelflag;
	}

	public void setCancelflag(String cancelflag) {
		this.cancelflag = cancelflag;
	}

	public String getVc_transactionaccountid() {
		return vc_transactionaccountid;
	}

	public void setVc_transactionaccountid(String vc_transactionaccountid) {
		this.vc_transactionaccountid = vc_transactionaccountid;
	}

	public String getVc_transactiondate() {
		return vc_transactiondate;
	}

	public void setVc_transactiondate(String vc_transactiondate) {
		this.vc_transactiondate = vc_transactiondate;
	}

	public String getVc_transactiontime() {
		return vc_transactiontime;
	}

	public void setVc_transactiontime(String vc_transactiontime) {
		this.vc_transactiontime = vc_transactiontime;
	}

	public String getC_sharetype() {
		return c_sharetype;
	}

	public void setC_sharetype(String c_sharetype) {
		this.c_sharetype = c_sharetype;
	}

	public String getVc_businesscode() {
		return vc_businesscode;
	}

	public void setVc_businesscode(String vc_businesscode) {
		this.vc_businesscode = vc_businesscode;
	}

	public String getVc_businessname() {
		return vc_businessname;
	}

	public void setVc_businessname(String vc_businessname) {
		this.vc_businessname = vc_businessname;
	}

	/**
	 * The accessors below are not in field declaration order, but each still maps one to one onto
	 * its field.
	 */
	public String getNd_applicationamount() {
		return nd_applicationamount;
	}

	public void setNd_applicationamount(String nd_applicationamount) {
		this.nd_applicationamount = nd_applicationamount;
	}

	public String getNd_confirmedvol() {
		return nd_confirmedvol;
	}

	public void setNd_confirmedvol(String nd_confirmedvol) {
		this.nd_confirmedvol = nd_confirmedvol;
	}

	public String getNd_nav() {
		return nd_nav;
	}

	public void setNd_nav(String nd_nav) {
		this.nd_nav = nd_nav;
	}

	public String getC_confirmflag() {
		return c_confirmflag;
	}

	public void setC_confirmflag(String c_confirmflag) {
		this.c_confirmflag = c_confirmflag;
	}

	public String getC_confirmflagname() {
		return c_confirmflagname;
	}

	public void setC_confirmflagname(String c_confirmflagname) {
		this.c_confirmflagname = c_confirmflagname;
	}

	public String getCheckflagname() {
		return checkflagname;
	}

	public void setCheckflagname(String checkflagname) {
		this.checkflagname = checkflagname;
	}

	/**
	 * Returns the raw flag text; the bean holds no mapping from it to a label.
	 */
	public String getC_checkflag() {
		return c_checkflag;
	}

	public void setC_checkflag(String c_checkflag) {
		this.c_checkflag = c_checkflag;
	}

	public String getVc_bankaccount() {
		return vc_bankaccount;
	}

	public void setVc_bankaccount(String vc_bankaccount) {
		this.vc_bankaccount = vc_bankaccount;
	}

	public String getVc_bankname() {
		return vc_bankname;
	}

	public void setVc_bankname(String vc_bankname) {
		this.vc_bankname = vc_bankname;
	}

	public String getCapitalmethod() {
		return capitalmethod;
	}

	public void setCapitalmethod(String capitalmethod) {
		this.capitalmethod = capitalmethod;
	}

	public String getCapitalmethodname() {
		return capitalmethodname;
	}

	public void setCapitalmethodname(String capitalmethodname) {
		this.capitalmethodname = capitalmethodname;
	}

	public String getVc_appsheetserialno() {
		return vc_appsheetserialno;
	}

	public void setVc_appsheetserialno(String vc_appsheetserialno) {
		this.vc_appsheetserialno = vc_appsheetserialno;
	}

	public String getVc_accepttime() {
		return vc_accepttime;
	}

	public void setVc_accepttime(String vc_accepttime) {
		this.vc_accepttime = vc_accepttime;
	}

	public String getNd_applicationvol() {
		return nd_applicationvol;
	}

	public void setNd_applicationvol(String nd_applicationvol) {
		this.nd_applicationvol = nd_applicationvol;
	}

	public String getNd_confirmedamount() {
		return nd_confirmedamount;
	}

	public void setNd_confirmedamount(String nd_confirmedamount) {
		this.nd_confirmedamount = nd_confirmedamount;
	}

	public String getVc_codeoftargetfundname() {
		return vc_codeoftargetfundname;
	}

	public void setVc_codeoftargetfundname(String vc_codeoftargetfundname) {
		this.vc_codeoftargetfundname = vc_codeoftargetfundname;
	}

	public String getVc_codeoftargetfund() {
		return vc_codeoftargetfund;
	}

	public void setVc_codeoftargetfund(String vc_codeoftargetfund) {
		this.vc_codeoftargetfund = vc_codeoftargetfund;
	}

	public String getVc_transactioncfmdate() {
		return vc_transactioncfmdate;
	}

	public void setVc_transactioncfmdate(String vc_transactioncfmdate) {
		this.vc_transactioncfmdate = vc_transactioncfmdate;
	}

	public String getNd_volofdividendforreinvest() {
		return nd_volofdividendforreinvest;
	}

	/**
	 * A plain assignment like every other setter; the wrapped parameter list changes nothing.
	 */
	public void setNd_volofdividendforreinvest(
			String nd_volofdividendforreinvest) {
		this.nd_volofdividendforreinvest = nd_volofdividendforreinvest;
	}

	public String getC_dividendorshare() {
		return c_dividendorshare;
	}

	/**
	 * Like every pair above, this is a plain assignment with no side effects.
	 */
	public void setC_dividendorshare(String c_dividendorshare) {
		this.c_dividendorshare = c_dividendorshare;
	}

}
