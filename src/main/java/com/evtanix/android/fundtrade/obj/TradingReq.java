/*
 * Holds one trade entry as a plain mutable bean of String fields, each with a getter and a setter,
 * plus a toString that prints field values. Nothing is validated or derived: amount and volume
 * texts, dates, flags and their names are kept exactly as set. Every field is null until it is
 * assigned.
 */
package com.evtanix.android.fundtrade.obj;

/**
 * 交易信息
 */
public class TradingReq {

    /**
     * No format is enforced on seq or num below; both are stored and returned as given.
     */
    private String seq;
    private String appSheetSerialNo;
    /**
     * Flag fields hold raw text, and their display names live in separate fields that are set
     * independently, so nothing keeps a flag and its name in step.
     */
    private String checkFlag;// 步骤
    private String fundCode; // 基金代码
    private String fundName;// 基金名称
    private String businessCode; // 申赎业务类别
    /**
     * Kept as display text, not a number, so callers parsing it must handle null, empty or
     * formatted values themselves.
     */
    private String applicationAmountText;// 申请金额
    /**
     * Date and time are split across two fields and are never combined here.
     */
    private String transActionDate; // 交易日期
    private String transActionTime; // 交易时间
    private String confirmFlag; // 交易确认标志
    private String num;
    private String businessName; // 交易业务名称
    private String confirmFlagName; // 确认标志名称
    /**
     * A text flag, not a boolean; null means it was never set.
     */
    private String cancelflag; // 是否可撤单
    private String applicationVolText; // 申请份额
    /**
     * Unlike its neighbours, this name keeps the vc_ prefix, and its accessors use the same
     * spelling.
     */
    private String vc_accepttime;
    private String checkFlagName;
    /**
     * Declared last but given its accessors first; like the others, it is free text with no format
     * check.
     */
    private String confirmtime;
    
    /**
     * Getters return the stored reference, so an unset field comes back null.
     */
    public String getConfirmtime() {
		return confirmtime;
	}

	/**
	 * Setters overwrite without checks and accept null or empty values.
	 */
	public void setConfirmtime(String confirmtime) {
		this.confirmtime = confirmtime;
	}

	public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getAppSheetSerialNo() {
        return appSheetSerialNo;
    }

    public void setAppSheetSerialNo(String appSheetSerialNo) {
        this.appSheetSerialNo = appSheetSerialNo;
    }

    public String getCheckFlag() {
        return checkFlag;
    }

    public void setCheckFlag(String checkFlag) {
        this.checkFlag = checkFlag;
    }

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

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getApplicationAmountText() {
        return applicationAmountText;
    }

    public void setApplicationAmountText(String applicationAmountText) {
        this.applicationAmountText = applicationAmountText;
    }

    public String getTransActionDate() {
        return transActionDate;
    }

    public void setTransActionDate(String transActionDate) {
        this.transActionDate = transActionDate;
    }

    public String getTransActionTime() {
        return transActionTime;
    }

    public void setTransActionTime(String transActionTime) {
        this.transActionTime = transActionTime;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getConfirmFlagName() {
        return confirmFlagName;
    }

    public void setConfirmFlagName(String confirmFlagName) {
        this.confirmFlagName = confirmFlagName;
    }

    public String getCancelflag() {
        return cancelflag;
    }

    public void setCancelflag(String cancelflag) {
        this.cancelflag = cancelflag;
    }

    public String getApplicationVolText() {
        return applicationVolText;
    }

    public void setApplicationVolText(String applicationVolText) {
        this.applicationVolText = applicationVolText;
    }

    public String getVc_accepttime() {
        return vc_accepttime;
    }

    public void setVc_accepttime(String vc_accepttime) {
        this.vc_accepttime = vc_accepttime;
    }

    public String getCheckFlagName() {
        return checkFlagName;
    }

    public void setCheckFlagName(String checkFlagName) {
        this.checkFlagName = checkFlagName;
    }

    /**
     * Builds one line by concatenation, so null fields print as the text "null" rather than
     * failing.
     */
    @Override
    public String toString() {
        // The field labels in this output are literal text, so renaming a field needs this string
        // updated by hand.
        return "TradingReq [seq=" + seq + ", appSheetSerialNo="
                + appSheetSerialNo + ", checkFlag=" + checkFlag + ", fundCode="
                + fundCode + ", fundName=" + fundName + ", businessCode="
                + businessCode + ", applicationAmountText="
                + applicationAmountText + ", transActionDate=" + transActionDate
                + ", transActionTime=" + transActionTime + ", confirmFlag="
                + confirmFlag + ", num=" + num + ", businessName="
                + businessName + ", confirmFlagName=" + confirmFlagName
                + ", cancelflag=" + cancelflag + ", applicationVolText="
                + applicationVolText + ", vc_accepttime=" + vc_accepttime
                + ", checkFlagName=" + checkFlagName
                 + "]";
    }

}
