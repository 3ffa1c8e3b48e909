/*
 * Holds one redemption trade record as plain strings covering fund, account, bank, timing,
 * confirmation and amount details. An object is either created empty and filled through setters,
 * or built in one step with the 26-argument constructor, which sets every field except mMoneyFlag.
 * No value is parsed or checked, so numbers and dates stay as the text supplied, and null is
 * accepted for any field. toString prints every data field except mMoneyFlag.
 */
package com.evtanix.android.fundtrade.obj;

public class RedemptionTradeDetail {
	
	/**
	 * The two constants are string codes, "0" and "1"; compare them with equals rather than ==,
	 * since a value that arrives from elsewhere need not be the same String instance.
	 */
	public static final String MONEY_TO_BANK = "0";
	public static final String MONEY_TO_FUND = "1";
	
    /**
     * Each field below keeps its value exactly as supplied, with no conversion or validation here,
     * so a value such as nd_nav or nd_confirmedamount stays text and any arithmetic must parse it
     * first.
     */
    private String seq;            

    private String vc_fundcode;
    
    private String vc_fundname;
    
    private String num;
    
    private String cancelflag;
    
    private String vc_accepttime;
    
    private String vc_transactionaccountid;
    
    private String vc_transactiondate;
  
    private String vc_transactiontime;
    
    private String c_sharetype;
    
    private String vc_businesscode;

    private String vc_businessname;
    
    private String nd_nav;
    
    private String c_confirmflag;
    
    private String c_confirmflagname;

    private String vc_bankaccount;
    
    private String vc_bankname;

    private String capitalmethod;
    
    private String capitalmethodname;

    private String vc_appsheetserialno;
    
    private String nd_applicationvol;

    private String nd_confirmedamount; 

    private String largeredemptionflag;
    
    private String  vc_confirmtime;
    
    private String  vc_toaccounttime;

    private String  vc_systime;
    
    /**
     * mMoneyFlag starts null and changes only through setmMoneyFlag. The full constructor does not
     * take it and toString does not print it, so an object rebuilt from another's constructor
     * arguments comes back with this flag null.
     */
    private String mMoneyFlag = null;
	/**
	 * Every field stays null after this constructor, so getters return null until the matching
	 * setters have been called.
	 */
	public RedemptionTradeDetail() {
		super();
	}
	/**
	 * All 26 parameters are Strings matched by position, so the compiler cannot catch two swapped
	 * arguments. The call must follow the field order: for example, the eighth argument becomes
	 * vc_transactiondate and the ninth becomes vc_transactiontime.
	 */
	public RedemptionTradeDetail(String seq, String vc_fundcode,
			String vc_fundname, String num, String cancelflag,
			String vc_accepttime, String vc_transactionaccountid,
			String vc_transactiondate, String vc_transactiontime,
			String c_sharetype, String vc_businesscode,
			String vc_businessname, String nd_nav, String c_confirmflag,
			String c_confirmflagname, String vc_bankaccount,
			String vc_bankname, String capitalmethod,
			String capitalmethodname, String vc_appsheetserialno,
			String nd_applicationvol, String nd_confirmedamount,
			String largeredemptionflag, String vc_confirmtime,
			String vc_toaccounttime, String vc_systime) {
		// The assignments store each reference as given, null included, and leave mMoneyFlag at
		// its null initial value.
		super();
		this.seq = seq;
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
		this.nd_nav = nd_nav;
		this.c_confirmflag = c_confirmflag;
		this.c_confirmflagname = c_confirmflagname;
		this.vc_bankaccount = vc_bankaccount;
		this.vc_bankname = vc_bankname;
		this.capitalmethod = capitalmethod;
		this.capitalmethodname = capitalmethodname;
		this.vc_appsheetserialno = vc_appsheetserialno;
		this.nd_applicationvol = nd_applicationvol;
		this.nd_confirmedamount = nd_confirmedamount;
		this.largeredemptionflag = largeredemptionflag;
		this.vc_confirmtime = vc_confirmtime;
		this.vc_toaccounttime = vc_toaccounttime;
		this.vc_systime = vc_systime;
	}

	/**
	 * Each accessor below reads or writes a single field with no side effects, so a setter
	 * silently overwrites whatever the constructor stored.
	 */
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
	public String getLargeredemptionflag() {
		return largeredemptionflag;
	}
	public void setLargeredemptionflag(String largeredemptionflag) {
		this.largeredemptionflag = largeredemptionflag;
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
	public String getVc_systime() {
		return vc_systime;
	}
	public void setVc_systime(String vc_systime) {
		this.vc_systime = vc_systime;
	}
	
	/**
	 * The accessor names keep the field's m prefix, giving getmMoneyFlag and setmMoneyFlag rather
	 * than getMoneyFlag; callers must use this exact spelling.
	 */
	public String getmMoneyFlag() {
		return mMoneyFlag;
	}
	public void setmMoneyFlag(String mMoneyFlag) {
		this.mMoneyFlag = mMoneyFlag;
	}
	/**
	 * Fields appear in declaration order as name=value pairs, and a null field prints as "null".
	 * For example, if only seq is set to "3", the output begins "RedemptionTradeDetail [seq=3,
	 * vc_fundcode=null, vc_fundname=null" and ends with "vc_systime=null]". mMoneyFlag is never
	 * included, so it cannot be checked from this output.
	 */
	@Override
	public String toString() {
		// Plain string concatenation is used, so every field is converted with String.valueOf
		// semantics and no field causes an exception here, even when all are null.
		return "RedemptionTradeDetail [seq=" + seq + ", vc_fundcode="
				+ vc_fundcode + ", vc_fundname=" + vc_fundname + ", num="
				+ num + ", cancelflag=" + cancelflag + ", vc_accepttime="
				+ vc_accepttime + ", vc_transactionaccountid="
				+ vc_transactionaccountid + ", vc_transactiondate="
				+ vc_transactiondate + ", vc_transactiontime="
				+ vc_transactiontime + ", c_sharetype=" + c_sharetype
				+ ", vc_businesscode=" + vc_businesscode + ", vc_businessname="
				+ vc_businessname + ", nd_nav=" + nd_nav + ", c_confirmflag="
				+ c_confirmflag + ", c_confirmflagname=" + c_confirmflagname
				+ ", vc_bankaccount=" + vc_bankaccount + ", vc_bankname="
				+ vc_bankname + ", capitalmethod=" + capitalmethod
				+ ", capitalmethodname=" + capitalmethodname
				+ ", vc_appsheetserialno=" + vc_appsheetserialno
				+ ", nd_applicationvol=" + nd_applicationvol
				+ ", nd_confirmedamount=" + nd_confirmedamount
				+ ", largeredemptionflag=" + largeredemptionflag
				+ ", vc_confirmtime=" + vc_confirmtime + ", vc_toaccounttime="
				+ vc_toaccounttime + ", vc_systime=" + vc_systime + "]";
	}
	
	
}
