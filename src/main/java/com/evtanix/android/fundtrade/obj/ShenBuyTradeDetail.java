/*
 * Holds one trade-detail record as thirty-three String fields, each read and written through a
 * plain getter and setter with no validation, parsing or defaults. A record is filled in one of
 * two ways: the thirty-argument constructor, or the no-argument constructor followed by setters.
 * The three fields stockflag, sourcefund and sourcefundname are not parameters of the long
 * constructor, so only their setters can fill them. Amounts, volumes, times and flags are all kept
 * as text, so callers must parse them, and any formatting is kept unchanged. toString prints every
 * field on one line.
 */
package com.evtanix.android.fundtrade.obj;

/**
 * Declares no equals or hashCode, so two records holding identical values are still unequal under
 * equals and count as separate keys in hash-based collections.
 */
public class ShenBuyTradeDetail {
	private String seq ;
	
	
	private String fundType ;
	private String vc_fundcode ;
	private String vc_fundname ;
	private String num ;
	private String cancelflag ;
	/**
	 * The time and date fields (vc_accepttime, vc_transactiondate, vc_transactiontime,
	 * vc_confirmtime, vc_toaccounttime, sysTime, vc_canceltime) are plain strings with no format
	 * enforced. Whatever format the supplier used is stored as is, and comparing them as moments
	 * needs parsing by the caller.
	 */
	private String vc_accepttime ;
	private String vc_transactionaccountid ;
	private String vc_transactiondate ;
	private String vc_transactiontime ;
	private String c_sharetype ;
	private String vc_businesscode ;
	private String vc_businessname ;
	/**
	 * nd_applicationamount, nd_confirmedvol and nd_nav hold numbers as text, and the class never
	 * converts them. A value such as "1000.00" keeps its trailing zeros, and text that is not a
	 * number is stored without complaint.
	 */
	private String nd_applicationamount ;
	private String nd_confirmedvol ;
	private String nd_nav ;
	/**
	 * Code-and-name pairs are set independently: c_confirmflag with c_confirmflagname, c_checkflag
	 * with checkflagname, capitalmethod with capitalmethodname, vc_businesscode with
	 * vc_businessname, and sourcefund with sourcefundname. Nothing here keeps a name in step with
	 * its code, so whoever changes one must also change the other.
	 */
	private String c_confirmflag ;
	private String c_confirmflagname ;
	private String checkflagname ;
	private String c_checkflag ;
	private String vc_bankaccount ;
	private String vc_bankname ;
	private String capitalmethod ;
	private String capitalmethodname ;
	private String vc_appsheetserialno ;
	private String vc_confirmtime ;
	private String vc_toaccounttime ;
	
	/**
	 * 显示起息日
	 */
	private String showIncomeDay;
	
	private String sysTime;
	
	/**
	 * 撤单时间
	 */
	private String vc_canceltime;
	
	/**
	 * 股票型标识
	 */
	private String stockflag;
	
	
	/**
	 * 资金来源方式
	 */
	private String sourcefund;
	
	/**
	 * 资金来源方式名称
	 */
	private String sourcefundname;
	
	/**
	 * 股票型标识
	 */
	public String getStockflag() {
		// Returns null on a record built only with the thirty-argument constructor, because that
		// constructor does not take this value.
		return stockflag;
	}

	public void setStockflag(String stockflag) {
		this.stockflag = stockflag;
	}
	
	/**
	 * Like stockflag, sourcefund and sourcefundname stay null until their setters run, whichever
	 * constructor built the record.
	 */
	public String getSourcefund() {
		return sourcefund;
	}

	public void setSourcefund(String sourcefund) {
		this.sourcefund = sourcefund;
	}

	public String getSourcefundname() {
		return sourcefundname;
	}

	public void setSourcefundname(String sourcefundname) {
		this.sourcefundname = sourcefundname;
	}
	
	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getFundType() {
		return fundType;
	}

	public void setFundType(String fundType) {
		this.fundType = fundType;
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

	public String getVc_accepttime() {
		return vc_accepttime;
	}

	public void setVc_accepttime(String vc_accepttime) {
		this.vc_accepttime = vc_accepttime;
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


	public String getVc_canceltime() {
		return vc_canceltime;
	}

	public void setVc_canceltime(String vc_canceltime) {
		this.vc_canceltime = vc_canceltime;
	}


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

	public String getVc_confirmtime() {
		return vc_confirmtime;
	}

	public void setVc_confirmtime(String vc_confirmtime) {
		this.vc_confirmtime = vc_confirmtime;
	}

	public String getVc_toaccounttime() {
		return vc_toaccounttime;
	}

	public void setVc_toaccounttime(String vc_toaccounttime) {
		this.vc_toaccounttime = vc_toaccounttime;
	}

	
	/**
	 * Leaves every field null so the record can be filled one setter at a time. toString prints
	 * the unset fields as the text null.
	 */
	public ShenBuyTradeDetail(){
		
	}

	/**
	 * Assigns its thirty arguments to the fields of the same names, in parameter order. Every
	 * parameter is a String, so swapping two arguments still compiles and stores values in the
	 * wrong fields. Callers must follow this exact order, which differs from the order of the
	 * accessors above. For example, the sixth argument becomes cancelflag. The nineteenth becomes
	 * checkflagname and the twentieth c_checkflag, which reverses the code-then-name order used
	 * for c_confirmflag and c_confirmflagname.
	 */
	public ShenBuyTradeDetail(String seq,String fundType, String vc_fundcode,
			String vc_fundname, String num, String cancelflag,
			String vc_accepttime, String vc_transactionaccountid,
			String vc_transactiondate, String vc_transactiontime,
			String c_sharetype, String vc_businesscode,
			String vc_businessname, String nd_applicationamount,
			String nd_confirmedvol, String nd_nav, String c_confirmflag,
			String c_confirmflagname, String checkflagname,
			String c_checkflag, String vc_bankaccount, String vc_bankname,
			String capitalmethod, String capitalmethodname,
			String vc_appsheetserialno, String vc_confirmtime,
			String vc_toaccounttime,
			String showIncomeDay,
			String sysTime,String vc_canceltime) {
		super();
		this.seq = seq;
		this.fundType = fundType;
		this.vc_fundcode = vc_fundcode;
		this.vc_fundname = vc_fundname;
		this.num = num;
		this.cancelflag = cancelflag;
		this.vc_accepttime = vc_accepttime;
		this.vc_transactionaccountid = vc_transactionaccountid;
		this.vc_transactiondate = vc_transactiondate;
		this.vc_transactiontime = vc_transactiontime;
		this.c_sharetype = c_sharetype;
		this.vc_businesscode = vc_businesscode;
		this.vc_businessname = vc_businessname;
		this.nd_applicationamount = nd_applicationamount;
		this.nd_confirmedvol = nd_confirmedvol;
		this.nd_nav = nd_nav;
		this.c_confirmflag = c_confirmflag;
		this.c_confirmflagname = c_confirmflagname;
		this.checkflagname = checkflagname;
		this.c_checkflag = c_checkflag;
		this.vc_bankaccount = vc_bankaccount;
		this.vc_bankname = vc_bankname;
		this.capitalmethod = capitalmethod;
		this.capitalmethodname = capitalmethodname;
		this.vc_appsheetserialno = vc_appsheetserialno;
		this.vc_confirmtime = vc_confirmtime;
		this.vc_toaccounttime = vc_toaccounttime;
		this.showIncomeDay = showIncomeDay;
		this.sysTime = sysTime;
		this.vc_canceltime = vc_canceltime;
	}

	/**
	 * Joins all thirty-three fields into one bracketed line, including the three that the long
	 * constructor leaves out. A null field is printed as the text null rather than causing an
	 * exception, so this works on partly filled records. A new field appears here only if it is
	 * added to the expression by hand.
	 */
	@Override
	public String toString() {
		return "ShenBuyTradeDetail [seq=" + seq
				+ ", fundType=" + fundType + ", vc_fundcode=" + vc_fundcode
				+ ", vc_fundname=" + vc_fundname + ", num=" + num
				+ ", cancelflag=" + cancelflag + ", vc_accepttime="
				+ vc_accepttime + ", vc_transactionaccountid="
				+ vc_transactionaccountid + ", vc_transactiondate="
				+ vc_transactiondate + ", vc_transactiontime="
				+ vc_transactiontime + ", c_sharetype=" + c_sharetype
				+ ", vc_businesscode=" + vc_businesscode + ", vc_businessname="
				+ vc_businessname + ", nd_applicationamount="
				+ nd_applicationamount + ", nd_confirmedvol=" + nd_confirmedvol
				+ ", nd_nav=" + nd_nav + ", c_confirmflag=" + c_confirmflag
				+ ", c_confirmflagname=" + c_confirmflagname
				+ ", checkflagname=" + checkflagname + ", c_checkflag="
				+ c_checkflag + ", vc_bankaccount=" + vc_bankaccount
				+ ", vc_bankname=" + vc_bankname + ", capitalmethod="
				+ capitalmethod + ", capitalmethodname=" + capitalmethodname
				+ ", vc_appsheetserialno=" + vc_appsheetserialno
				+ ", vc_confirmtime=" + vc_confirmtime + ", vc_toaccounttime="
				+ vc_toaccounttime + ", showIncomeDay=" + showIncomeDay
				+ ", sysTime=" + sysTime + ", vc_canceltime="
				+ vc_canceltime + ", stockflag =" + stockflag +", sourcefund" + sourcefund +", sourcefundname =" + sourcefundname +"]";
	}
	
	

}
