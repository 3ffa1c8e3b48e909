/*
 * Holds one dividend record of a single fund's detail as text fields: sequence and number, fund
 * code and name, share type, business code and name, confirmed amount, the dividend-or-share
 * value, transaction account, confirmation date and reinvested volume. The setters store values as
 * given, without parsing; only the confirmation date and the reinvested volume have getters here.
 */
package com.evtanix.android.fundtrade.obj;

public class SingleFundDetailDividendBean {
    private java.lang.String seq;
    private java.lang.String fundCode;
    private java.lang.String fundName;
    private java.lang.String shareType;
    private java.lang.String businessCode;
    /**
     * Amounts stay as strings, so any number formatting is whatever the caller stored.
     */
    private java.lang.String confirmedAmount;
    private java.lang.String dividendOrShare;
    private java.lang.String transactionAccountId;
    private java.lang.String num;
    private java.lang.String businessName;
    private java.lang.String transactionCfmDate;
    /**
     * Declared as String where the other fields say java.lang.String; both name the same type.
     */
    private String volofDividendForReinvest;
    public java.lang.String getTransactionCfmDate() { return transactionCfmDate; }
    public String getVolofDividendForReinvest() { return volofDividendForReinvest; }
    public void setBusinessCode(java.lang.String businessCode) { this.businessCode = businessCode; }
    public void setBusinessName(java.lang.String businessName) { this.businessName = businessName; }
    public void setConfirmedAmount(java.lang.String confirmedAmount) { this.confirmedAmount = confirmedAmount; }
    public void setDividendOrShare(java.lang.String dividendOrShare) { this.dividendOrShare = dividendOrShare; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setNum(java.lang.String num) { this.num = num; }
    public void setSeq(java.lang.String seq) { this.seq = seq; }
    public void setShareType(java.lang.String shareType) { this.shareType = shareType; }
    public void setTransactionAccountId(java.lang.String transactionAccountId) { this.transactionAccountId = transactionAccountId; }
    /**
     * Stored verbatim; no date parsing happens here, so the format is the caller's.
     */
    public void setTransactionCfmDate(java.lang.String transactionCfmDate) { this.transactionCfmDate = transactionCfmDate; }
    public void setVolofDividendForReinvest(java.lang.String volofDividendForReinvest) { this.volofDividendForReinvest = volofDividendForReinvest; }
}
