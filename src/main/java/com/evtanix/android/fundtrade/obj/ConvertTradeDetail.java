/*
 * Holds one conversion trade's record as a plain mutable bean: a source fund (code, name, share
 * type) and a target fund (code, name, share type, confirmed volume), with account, bank, capital
 * method, confirmation and cancel fields around them. Every value is kept as text, including
 * volumes, dates, times and flags, so a caller that needs a number or a time must parse it itself.
 * Setters store exactly what they are given and getters return it unchanged, and a field never set
 * reads as null. No method checks, converts or links fields, so the record is only as consistent
 * as whoever fills it keeps it.
 */
package com.evtanix.android.fundtrade.obj;

public class ConvertTradeDetail {
    /**
     * The target fund code is set on its own, apart from the source code in vc_fundcode, and
     * nothing here checks that the two differ.
     */
    private java.lang.String vc_codeoftargetfund;
    private java.lang.String seq;
    /**
     * Source fund code and name are separate fields, so setting one never updates the other.
     */
    private java.lang.String vc_fundcode;
    private java.lang.String vc_fundname;
    private java.lang.String num;
    /**
     * The cancel flag is raw text with no range enforced, so a caller testing it must match the
     * exact string it was given.
     */
    private java.lang.String cancelflag;
    private String vc_accepttime;
    private java.lang.String vc_transactionaccountid;
    private java.lang.String vc_transactiondate;
    private java.lang.String vc_transactiontime;
    private java.lang.String c_sharetype;
    private java.lang.String vc_businesscode;
    /**
     * A flag and its display name live in two fields, c_confirmflag and this one. setC_confirmflag
     * leaves this one as it was, so both must be set together to stay in step.
     */
    private java.lang.String c_confirmflagname;
    private java.lang.String vc_bankaccount;
    private String vc_bankname;
    private java.lang.String capitalmethod;
    private java.lang.String capitalmethodname;
    private java.lang.String vc_appsheetserialno;
    private String c_confirmflag;
    /**
     * The application volume is text, so a value such as "1000.00" is stored and returned as that
     * exact string, with no rounding or parsing.
     */
    private java.lang.String nd_applicationvol;
    private java.lang.String vc_codeoftargetfundname;
    private java.lang.String c_targetsharetype;
    private java.lang.String nd_cfmvoloftargetfund;
    private java.lang.String vc_confirmtime;
    /**
     * The getter is declared with String and its setter takes java.lang.String. Both are the same
     * type, so the value passes through unchanged.
     */
    public String getC_confirmflag() { return c_confirmflag; }
    public java.lang.String getCancelflag() { return cancelflag; }
    public java.lang.String getCapitalmethod() { return capitalmethod; }
    public java.lang.String getNd_applicationvol() { return nd_applicationvol; }
    public String getVc_accepttime() { return vc_accepttime; }
    public java.lang.String getVc_appsheetserialno() { return vc_appsheetserialno; }
    public java.lang.String getVc_bankaccount() { return vc_bankaccount; }
    public String getVc_bankname() { return vc_bankname; }
    public java.lang.String getVc_businesscode() { return vc_businesscode; }
    public java.lang.String getVc_codeoftargetfund() { return vc_codeoftargetfund; }
    public java.lang.String getVc_codeoftargetfundname() { return vc_codeoftargetfundname; }
    public java.lang.String getVc_confirmtime() { return vc_confirmtime; }
    public java.lang.String getVc_fundcode() { return vc_fundcode; }
    public java.lang.String getVc_fundname() { return vc_fundname; }
    public java.lang.String getVc_transactionaccountid() { return vc_transactionaccountid; }
    public java.lang.String getVc_transactiondate() { return vc_transactiondate; }
    public void setC_confirmflag(java.lang.String c_confirmflag) { this.c_confirmflag = c_confirmflag; }
    public void setC_confirmflagname(java.lang.String c_confirmflagname) { this.c_confirmflagname = c_confirmflagname; }
    public void setC_sharetype(java.lang.String c_sharetype) { this.c_sharetype = c_sharetype; }
    public void setC_targetsharetype(java.lang.String c_targetsharetype) { this.c_targetsharetype = c_targetsharetype; }
    public void setCancelflag(java.lang.String cancelflag) { this.cancelflag = cancelflag; }
    public void setCapitalmethod(java.lang.String capitalmethod) { this.capitalmethod = capitalmethod; }
    public void setCapitalmethodname(java.lang.String capitalmethodname) { this.capitalmethodname = capitalmethodname; }
    public void setNd_applicationvol(java.lang.String nd_applicationvol) { this.nd_applicationvol = nd_applicationvol; }
    public void setNd_cfmvoloftargetfund(java.lang.String nd_cfmvoloftargetfund) { this.nd_cfmvoloftargetfund = nd_cfmvoloftargetfund; }
    public void setNum(java.lang.String num) { this.num = num; }
    public void setSeq(java.lang.String seq) { this.seq = seq; }
    public void setVc_accepttime(java.lang.String vc_accepttime) { this.vc_accepttime = vc_accepttime; }
    public void setVc_appsheetserialno(java.lang.String vc_appsheetserialno) { this.vc_appsheetserialno = vc_appsheetserialno; }
    public void setVc_bankaccount(java.lang.String vc_bankaccount) { this.vc_bankaccount = vc_bankaccount; }
    public void setVc_bankname(java.lang.String vc_bankname) { this.vc_bankname = vc_bankname; }
    public void setVc_businesscode(java.lang.String vc_businesscode) { this.vc_businesscode = vc_businesscode; }
    public void setVc_codeoftargetfund(java.lang.String vc_codeoftargetfund) { this.vc_codeoftargetfund = vc_codeoftargetfund; }
    public void setVc_codeoftargetfundname(java.lang.String vc_codeoftargetfundname) { this.vc_codeoftargetfundname = vc_codeoftargetfundname; }
    public void setVc_confirmtime(java.lang.String vc_confirmtime) { this.vc_confirmtime = vc_confirmtime; }
    public void setVc_fundcode(java.lang.String vc_fundcode) { this.vc_fundcode = vc_fundcode; }
    public void setVc_fundname(java.lang.String vc_fundname) { this.vc_fundname = vc_fundname; }
    public void setVc_transactionaccountid(java.lang.String vc_transactionaccountid) { this.vc_transactionaccountid = vc_transactionaccountid; }
    public void setVc_transactiondate(java.lang.String vc_transactiondate) { this.vc_transactiondate = vc_transactiondate; }
    public void setVc_transactiontime(java.lang.String vc_transactiontime) { this.vc_transactiontime = vc_transactiontime; }
}
