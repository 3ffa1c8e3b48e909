/*
 * Holds one cash-out detail for an SYB fund as thirteen text fields (fund code, name, share type,
 * minimum redemption volume, account, income, fast-cash value, available volume, bank info,
 * minimum, maximum and total amounts, and arrival time) and implements Parcelable so it can travel
 * between Android components. writeToParcel writes all thirteen fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order into a new instance. Adding,
 * removing or reordering a field means changing both lists together, or values land in the wrong
 * fields.
 */
package com.evtanix.android.fundtrade.obj;

public class SybEnchaseDetail implements android.os.Parcelable {
    private java.lang.String fundCode;
    private java.lang.String fundName;
    private java.lang.String shareType;
    private java.lang.String minRedemptionVol;
    private java.lang.String transactionAccountId;
    private java.lang.String income;
    private java.lang.String fastcash;
    private java.lang.String availableVol;
    private java.lang.String bankInfo;
    /**
     * Minimum, maximum and total amounts are strings; no range check ties them together here.
     */
    private java.lang.String minAmount;
    private java.lang.String maxAmount;
    private java.lang.String allAmount;
    private java.lang.String toAccountTime;
    public java.lang.String getAvailableVol() { return availableVol; }
    public java.lang.String getBankInfo() { return bankInfo; }
    public java.lang.String getFastcash() { return fastcash; }
    public java.lang.String getFundCode() { return fundCode; }
    public java.lang.String getFundName() { return fundName; }
    public java.lang.String getMaxAmount() { return maxAmount; }
    public java.lang.String getMinAmount() { return minAmount; }
    public java.lang.String getMinRedemptionVol() { return minRedemptionVol; }
    public java.lang.String getShareType() { return shareType; }
    public java.lang.String getToAccountTime() { return toAccountTime; }
    public java.lang.String getTransactionAccountId() { return transactionAccountId; }
    public void setAllAmount(java.lang.String allAmount) { this.allAmount = allAmount; }
    public void setAvailableVol(java.lang.String availableVol) { this.availableVol = availableVol; }
    public void setBankInfo(java.lang.String bankInfo) { this.bankInfo = bankInfo; }
    public void setFastcash(java.lang.String fastcash) { this.fastcash = fastcash; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setIncome(java.lang.String income) { this.income = income; }
    public void setMaxAmount(java.lang.String maxAmount) { this.maxAmount = maxAmount; }
    public void setMinAmount(java.lang.String minAmount) { this.minAmount = minAmount; }
    public void setMinRedemptionVol(java.lang.String minRedemptionVol) { this.minRedemptionVol = minRedemptionVol; }
    public void setShareType(java.lang.String shareType) { this.shareType = shareType; }
    public void setToAccountTime(java.lang.String toAccountTime) { this.toAccountTime = toAccountTime; }
    public void setTransactionAccountId(java.lang.String transactionAccountId) { this.transactionAccountId = transactionAccountId; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeString(shareType);
        dest.writeString(minRedemptionVol);
        dest.writeString(transactionAccountId);
        dest.writeString(income);
        dest.writeString(fastcash);
        dest.writeString(availableVol);
        dest.writeString(bankInfo);
        dest.writeString(minAmount);
        dest.writeString(maxAmount);
        dest.writeString(allAmount);
        dest.writeString(toAccountTime);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * parcel.
     */
    public static final Creator<SybEnchaseDetail> CREATOR = new Creator<SybEnchaseDetail>() {
        @Override
        public SybEnchaseDetail createFromParcel(android.os.Parcel source) {
            // Builds through the no-argument constructor and fills the private fields directly,
            // which the anonymous class may do because it is nested in SybEnchaseDetail.
            SybEnchaseDetail value = new SybEnchaseDetail();
            // Reads must follow writeToParcel's order exactly: for example, the fifth read is
            // transactionAccountId because it was the fifth write.
            value.fundCode = source.readString();
            value.fundName = source.readString();
            value.shareType = source.readString();
            value.minRedemptionVol = source.readString();
            value.transactionAccountId = source.readString();
            value.income = source.readString();
            value.fastcash = source.readString();
            value.availableVol = source.readString();
            value.bankInfo = source.readString();
            value.minAmount = source.readString();
            value.maxAmount = source.readString();
            value.allAmount = source.readString();
            value.toAccountTime = source.readString();
            return value;
        }

        @Override
        public SybEnchaseDetail[] newArray(int size) {
            // Used when a parcel holds an array of these; returns a sized array of nulls.
            return new SybEnchaseDetail[size];
        }
    };
}
