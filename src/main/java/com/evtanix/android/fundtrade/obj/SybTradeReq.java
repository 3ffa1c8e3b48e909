/*
 * Holds one trade request record as twenty-nine string fields whose names keep their prefixed,
 * lower-case form (vc_, nd_, c_ and unprefixed), each with a setter that stores the value as
 * passed. Only six values can be read back: the accept time, confirmation date, business name,
 * application amount, fund name and check flag name. Nothing is parsed or validated, so amounts,
 * dates and flags come back exactly as set, null included.
 */
package com.evtanix.android.fundtrade.obj;

public class SybTradeReq {
    /**
     * seq and num are stored as text; no numeric order is imposed here.
     */
    private java.lang.String seq;
    private java.lang.String vc_fundcode;
    private java.lang.String vc_fundname;
    private java.lang.String num;
    /**
     * Flags are kept as raw strings; their allowed values are not checked here.
     */
    private java.lang.String cancelflag;
    private java.lang.String vc_accepttime;
    private java.lang.String vc_transactionaccountid;
    private java.lang.String vc_transactiontime;
    private java.lang.String c_sharetype;
    private java.lang.String vc_businesscode;
    private java.lang.String vc_businessname;
    /**
     * Amounts, volumes and nav are strings, so a value such as 1000.00 keeps its formatting;
     * nothing converts it to a number.
     */
    private java.lang.String nd_applicationamount;
    private java.lang.String nd_nav;
    /**
     * The flag and its display name are stored side by side, for confirm and check alike; setting
     * one does not update the other.
     */
    private java.lang.String c_confirmflagname;
    private java.lang.String c_checkflag;
    private java.lang.String vc_bankaccount;
    private java.lang.String vc_bankname;
    /**
     * The same pairing holds for the capital method and its name: two independent fields.
     */
    private java.lang.String capitalmethod;
    private java.lang.String capitalmethodname;
    private java.lang.String vc_appsheetserialno;
    private java.lang.String checkflagname;
    private java.lang.String c_confirmflag;
    /**
     * Transaction date, transaction time, accept time and confirmation date are four separate
     * strings; no field is derived from another.
     */
    private java.lang.String vc_transactiondate;
    private java.lang.String nd_applicationvol;
    private java.lang.String c_dividendorshare;
    private java.lang.String nd_confirmedamount;
    private java.lang.String vc_transactioncfmdate;
    private java.lang.String nd_volofdividendforreinvest;
    private java.lang.String stockflag;
    /**
     * The getters are split, two before the setters and four after them, which changes nothing in
     * behaviour.
     */
    public java.lang.String getVc_accepttime() { return vc_accepttime; }
    public java.lang.String getVc_transactioncfmdate() { return vc_transactioncfmdate; }
    public void setC_checkflag(java.lang.String c_checkflag) { this.c_checkflag = c_checkflag; }
    public void setC_confirmflag(java.lang.String c_confirmflag) { this.c_confirmflag = c_confirmflag; }
    public void setC_confirmflagname(java.lang.String c_confirmflagname) { this.c_confirmflagname = c_confirmflagname; }
    public void setC_dividendorshare(java.lang.String c_dividendorshare) { this.c_dividendorshare = c_dividendorshare; }
    public void setC_sharetype(java.lang.String c_sharetype) { this.c_sharetype = c_sharetype; }
    public void setCancelflag(java.lang.String cancelflag) { this.cancelflag = cancelflag; }
    public void setCapitalmethod(java.lang.String capitalmethod) { this.capitalmethod = capitalmethod; }
    public void setCapitalmethodname(java.lang.String capitalmethodname) { this.capitalmethodname = capitalmethodname; }
    public void setCheckflagname(java.lang.String checkflagname) { this.checkflagname = checkflagname; }
    public void setNd_applicationamount(java.lang.String nd_applicationamount) { this.nd_applicationamount = nd_applicationamount; }
    public void setNd_applicationvol(java.lang.String nd_applicationvol) { this.nd_applicationvol = nd_applicationvol; }
    public void setNd_confirmedamount(java.lang.String nd_confirmedamount) { this.nd_confirmedamount = nd_confirmedamount; }
    public void setNd_nav(java.lang.String nd_nav) { this.nd_nav = nd_nav; }
    public void setNd_volofdividendforreinvest(java.lang.String nd_volofdividendforreinvest) { this.nd_volofdividendforreinvest = nd_volofdividendforreinvest; }
    public void setNum(java.lang.String num) { this.num = num; }
    public void setSeq(java.lang.String seq) { this.seq = seq; }
    public void setStockflag(java.lang.String stockflag) { this.stockflag = stockflag; }
    public void setVc_accepttime(java.lang.String vc_accepttime) { this.vc_accepttime = vc_accepttime; }
    public void setVc_appsheetserialno(java.lang.String vc_appsheetserialno) { this.vc_appsheetserialno = vc_appsheetserialno; }
    public void setVc_bankaccount(java.lang.String vc_bankaccount) { this.vc_bankaccount = vc_bankaccount; }
    public void setVc_bankname(java.lang.String vc_bankname) { this.vc_bankname = vc_bankname; }
    public void setVc_businesscode(java.lang.String vc_businesscode) { this.vc_businesscode = vc_businesscode; }
    public void setVc_businessname(java.lang.String vc_businessname) { this.vc_businessname = vc_businessname; }
    public void setVc_fundcode(java.lang.String vc_fundcode) { this.vc_fundcode = vc_fundcode; }
    public void setVc_fundname(java.lang.String vc_fundname) { this.vc_fundname = vc_fundname; }
    public void setVc_transactionaccountid(java.lang.String vc_transactionaccountid) { this.vc_transactionaccountid = vc_transactionaccountid; }
    public void setVc_transactioncfmdate(java.lang.String vc_transactioncfmdate) { this.vc_transactioncfmdate = vc_transactioncfmdate; }
    public void setVc_transactiondate(java.lang.String vc_transactiondate) { this.vc_transactiondate = vc_transactiondate; }
    public void setVc_transactiontime(java.lang.String vc_transactiontime) { this.vc_transactiontime = vc_transactiontime; }
    /**
     * Returns the stored business name, or null if setVc_businessname was never called.
     */
    public java.lang.String getVc_businessname() { return vc_businessname; }
    /**
     * Returned as the string given to setNd_applicationamount; callers parse it if they need a
     * number.
     */
    public java.lang.String getNd_applicationamount() { return nd_applicationamount; }
    public java.lang.String getVc_fundname() { return vc_fundname; }
    public java.lang.String getCheckflagname() { return checkflagname; }
}
