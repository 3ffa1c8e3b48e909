/*
 * Holds the result of one trade as sixteen string fields: the error message and return code,
 * confirmation date, confirmed amount and volume, charge, fund code and name, account, share type,
 * business code and name, nav, the TA serial number, default dividend method and commission
 * discount rate. Every field has a setter, but only the charge, confirmed amount, confirmed
 * volume, error message and confirmation date have getters. Values are stored and returned without
 * checks.
 */
package com.evtanix.android.fundtrade.obj;

public class TradeResultDetail {
    /**
     * The error message and the return code are separate fields; nothing here links one to the
     * other or decides success.
     */
    private java.lang.String vc_errmsg;
    private java.lang.String vc_transactioncfmdate;
    private java.lang.String nd_confirmedamount;
    private java.lang.String nd_confirmedvol;
    /**
     * Charge, confirmed amount and confirmed volume are strings, so callers format or parse them;
     * a null means the setter was never called.
     */
    private java.lang.String nd_charge;
    private java.lang.String vc_fundcode;
    private java.lang.String vc_fundname;
    private java.lang.String vc_transactionaccountid;
    private java.lang.String c_sharetype;
    private java.lang.String vc_businesscode;
    private java.lang.String vc_businessname;
    private java.lang.String nd_nav;
    private java.lang.String vc_taserialno;
    private java.lang.String vc_returncode;
    private java.lang.String c_defdividendmethod;
    private java.lang.String nd_discountrateofcommission;
    public java.lang.String getNd_charge() { return nd_charge; }
    public java.lang.String getNd_confirmedamount() { return nd_confirmedamount; }
    public java.lang.String getNd_confirmedvol() { return nd_confirmedvol; }
    /**
     * Returns whatever text setVc_errmsg stored, or null when none was set.
     */
    public java.lang.String getVc_errmsg() { return vc_errmsg; }
    public java.lang.String getVc_transactioncfmdate() { return vc_transactioncfmdate; }
    public void setC_defdividendmethod(java.lang.String c_defdividendmethod) { this.c_defdividendmethod = c_defdividendmethod; }
    public void setC_sharetype(java.lang.String c_sharetype) { this.c_sharetype = c_sharetype; }
    public void setNd_charge(java.lang.String nd_charge) { this.nd_charge = nd_charge; }
    public void setNd_confirmedamount(java.lang.String nd_confirmedamount) { this.nd_confirmedamount = nd_confirmedamount; }
    public void setNd_confirmedvol(java.lang.String nd_confirmedvol) { this.nd_confirmedvol = nd_confirmedvol; }
    public void setNd_discountrateofcommission(java.lang.String nd_discountrateofcommission) { this.nd_discountrateofcommission = nd_discountrateofcommission; }
    public void setNd_nav(java.lang.String nd_nav) { this.nd_nav = nd_nav; }
    public void setVc_businesscode(java.lang.String vc_businesscode) { this.vc_businesscode = vc_businesscode; }
    public void setVc_businessname(java.lang.String vc_businessname) { this.vc_businessname = vc_businessname; }
    public void setVc_errmsg(java.lang.String vc_errmsg) { this.vc_errmsg = vc_errmsg; }
    public void setVc_fundcode(java.lang.String vc_fundcode) { this.vc_fundcode = vc_fundcode; }
    public void setVc_fundname(java.lang.String vc_fundname) { this.vc_fundname = vc_fundname; }
    public void setVc_returncode(java.lang.String vc_returncode) { this.vc_returncode = vc_returncode; }
    public void setVc_taserialno(java.lang.String vc_taserialno) { this.vc_taserialno = vc_taserialno; }
    public void setVc_transactionaccountid(java.lang.String vc_transactionaccountid) { this.vc_transactionaccountid = vc_transactionaccountid; }
    public void setVc_transactioncfmdate(java.lang.String vc_transactioncfmdate) { this.vc_transactioncfmdate = vc_transactioncfmdate; }
}
