/*
 * Holds one redeemable fund entry with every value as a string and moves it between Android
 * components as a Parcelable. writeToParcel emits 23 strings in declaration order. CREATOR
 * rebuilds an object through the implicit no-argument constructor and then calls each setter in
 * that same order. The two lists must stay aligned, because a Parcel keeps no field names and each
 * read takes the next string. No value is parsed or checked, so volumes, dates and flags keep
 * whatever text was set.
 */
package com.evtanix.android.fundtrade.obj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 理财帮（可赎回品种列表）
 *
 */
public class LcbRedemptionBean implements Parcelable {
    /**
     * The class declares no constructor, so the compiler's no-argument constructor is the only
     * one, and the Creator relies on it.
     */
    private String custId;
    private String bankName;
    private String taAccountId;
    private String fundCode;
    private String fundName;
    private String shareType;
    private String appDay;
    private String transactionAccountId;
    /**
     * The redemption limits are kept as text. Nothing here compares them with each other or with
     * any held volume.
     */
    private String maxRedemptionVol;
    private String minRedemptionVol;
    private String transactionCfmDate;
    
    private String bankAccountSummary;
    private String fundSelectText;
    private String confirmFlag;
    private String transactionDate;

    private String maturity;
    private String nowVol;
    private String confirmVol;
    private String toAccountTime;
    
    /**
     * orderDate, orderConfirmVol, allvol and state are the last four strings in the parcel. Their
     * getters and setters appear in a different order, which has no effect, because only
     * writeToParcel and readRedemptionBean fix the sequence.
     */
    private String orderDate;
    private String orderConfirmVol;
    private String allvol;
    private String state;
    
    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getTaAccountId() {
        return taAccountId;
    }

    public void setTaAccountId(String taAccountId) {
        this.taAccountId = taAccountId;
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

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getAppDay() {
        return appDay;
    }

    public void setAppDay(String appDay) {
        this.appDay = appDay;
    }

    public String getTransactionAccountId() {
        return transactionAccountId;
    }

    public void setTransactionAccountId(String transactionAccountId) {
        this.transactionAccountId = transactionAccountId;
    }

    public String getMaxRedemptionVol() {
        return maxRedemptionVol;
    }

    public void setMaxRedemptionVol(String maxRedemptionVol) {
        this.maxRedemptionVol = maxRedemptionVol;
    }

    public String getMinRedemptionVol() {
        return minRedemptionVol;
    }

    public void setMinRedemptionVol(String minRedemptionVol) {
        this.minRedemptionVol = minRedemptionVol;
    }

    public String getTransactionCfmDate() {
        return transactionCfmDate;
    }

    public void setTransactionCfmDate(String transactionCfmDate) {
        this.transactionCfmDate = transactionCfmDate;
    }

    public String getBankAccountSummary() {
        return bankAccountSummary;
    }

    public void setBankAccountSummary(String bankAccountSummary) {
        this.bankAccountSummary = bankAccountSummary;
    }

    public String getFundSelectText() {
        return fundSelectText;
    }

    public void setFundSelectText(String fundSelectText) {
        this.fundSelectText = fundSelectText;
    }

    public String getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(String confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getMaturity() {
        return maturity;
    }

    public void setMaturity(String maturity) {
        this.maturity = maturity;
    }

    public String getNowVol() {
        return nowVol;
    }

    public void setNowVol(String nowVol) {
        this.nowVol = nowVol;
    }

    public String getConfirmVol() {
        return confirmVol;
    }

    public void setConfirmVol(String confirmVol) {
        this.confirmVol = confirmVol;
    }

    public String getToAccountTime() {
        return toAccountTime;
    }

    public void setToAccountTime(String toAccountTime) {
        this.toAccountTime = toAccountTime;
    }

    public String getOrderConfirmVol() {
        return orderConfirmVol;
    }

    public void setOrderConfirmVol(String orderConfirmVol) {
        this.orderConfirmVol = orderConfirmVol;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getAllvol() {
        return allvol;
    }

    public void setAllvol(String allvol) {
        this.allvol = allvol;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Prints the first 19 fields, custId through toAccountTime. orderDate, orderConfirmVol,
        // allvol and state do not appear in the output.
        return "LcbRedemptionBean [custId=" + custId + ", bankName=" + bankName + ", taAccountId=" + taAccountId + ", fundCode=" + fundCode
                + ", fundName=" + fundName + ", shareType=" + shareType + ", appDay=" + appDay + ", transactionAccountId=" + transactionAccountId
                + ", maxRedemptionVol=" + maxRedemptionVol + ", minRedemptionVol=" + minRedemptionVol + ", transactionCfmDate=" + transactionCfmDate
                + ", bankAccountSummary=" + bankAccountSummary + ", fundSelectText=" + fundSelectText + ", confirmFlag=" + confirmFlag
                + ", transactionDate=" + transactionDate + ", maturity=" + maturity + ", nowVol=" + nowVol + ", confirmVol=" + confirmVol
                + ", toAccountTime=" + toAccountTime + "]";
    }

    /**
     * 使类对象可序列化
     */
    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptor needs flagging.
        return 0;
    }

    /**
     * 使类对象可序列化
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 23 strings in declaration order, and readRedemptionBean must read them in the
        // same order. For example, orderDate is the 20th string written and orderConfirmVol the
        // 21st, so swapping their reads would leave each field holding the other's value. A new
        // field must be written and read at the same position to travel across the parcel.
        dest.writeString(custId);
        dest.writeString(bankName);
        dest.writeString(taAccountId);
        dest.writeString(fundCode);

        dest.writeString(fundName);
        dest.writeString(shareType);
        dest.writeString(appDay);
        dest.writeString(transactionAccountId);
        dest.writeString(maxRedemptionVol);

        dest.writeString(minRedemptionVol);
        dest.writeString(transactionCfmDate);
        dest.writeString(bankAccountSummary);
        dest.writeString(fundSelectText);
        dest.writeString(confirmFlag);
        dest.writeString(transactionDate);
        dest.writeString(maturity);
        dest.writeString(nowVol);
        dest.writeString(confirmVol);
        dest.writeString(toAccountTime);
        dest.writeString(orderDate);
        dest.writeString(orderConfirmVol);
        dest.writeString(allvol);
        dest.writeString(state);
    }

    /**
     * 使类对象可序列化
     */
    public static final Parcelable.Creator<LcbRedemptionBean> CREATOR = new Parcelable.Creator() {
        // Builds a fresh bean with the default constructor and fills it through the setters, one
        // readString per field, so each setter call consumes exactly one string. readString
        // returns null where null was written, so unset fields stay null after the round trip.
        public LcbRedemptionBean readRedemptionBean(Parcel source) {
            LcbRedemptionBean redemptionBean = new LcbRedemptionBean();
            redemptionBean.setCustId(source.readString());
            redemptionBean.setBankName(source.readString());
            redemptionBean.setTaAccountId(source.readString());
            redemptionBean.setFundCode(source.readString());
            redemptionBean.setFundName(source.readString());
            redemptionBean.setShareType(source.readString());
            redemptionBean.setAppDay(source.readString());
            redemptionBean.setTransactionAccountId(source.readString());
            redemptionBean.setMaxRedemptionVol(source.readString());
            redemptionBean.setMinRedemptionVol(source.readString());
            redemptionBean.setTransactionCfmDate(source.readString());
            redemptionBean.setBankAccountSummary(source.readString());
            redemptionBean.setFundSelectText(source.readString());
            redemptionBean.setConfirmFlag(source.readString());
            redemptionBean.setTransactionDate(source.readString());
            redemptionBean.setMaturity(source.readString());
            redemptionBean.setNowVol(source.readString());
            redemptionBean.setConfirmVol(source.readString());
            redemptionBean.setToAccountTime(source.readString());
            redemptionBean.setOrderDate(source.readString());
            redemptionBean.setOrderConfirmVol(source.readString());
            redemptionBean.setAllvol(source.readString());
            // state is read last, matching the last write. Stopping early would leave the
            // remaining fields null and the parcel position short of where the writer ended.
            redemptionBean.setState(source.readString());
            return redemptionBean;
        }

        // Returns an array of the requested length with every slot null.
        public LcbRedemptionBean[] createRedemptionArray(int size) {
            return new LcbRedemptionBean[size];
        }

        // The Creator is declared without a type argument, so these overrides return Object and
        // Object[] and only forward to the typed helpers above. Android finds the Creator through
        // the public static field named CREATOR.
        @Override
        public Object createFromParcel(Parcel source) {
            return readRedemptionBean(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createRedemptionArray(size);
        }
    };
}
