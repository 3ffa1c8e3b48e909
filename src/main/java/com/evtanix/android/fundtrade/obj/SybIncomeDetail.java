/*
 * Holds one income record of an SYB fund as seven strings (fund code and name, total volume, fund
 * income, yield, yesterday's income, income date) and is Parcelable. writeToParcel writes the
 * seven fields in order, and CREATOR reads them back in the same order into a new instance. Any
 * new field must be added at the same position in both.
 */
package com.evtanix.android.fundtrade.obj;

public class SybIncomeDetail implements android.os.Parcelable {
    private java.lang.String fundCode;
    private java.lang.String fundName;
    private java.lang.String totalVol;
    private java.lang.String fundIncome;
    private java.lang.String yield;
    private java.lang.String yesterdayIncome;
    private java.lang.String incomeDate;
    public java.lang.String getFundCode() { return fundCode; }
    public String getIncomeDate() { return incomeDate; }
    public String getYesterdayIncome() { return yesterdayIncome; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundIncome(java.lang.String fundIncome) { this.fundIncome = fundIncome; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setIncomeDate(java.lang.String incomeDate) { this.incomeDate = incomeDate; }
    public void setTotalVol(java.lang.String totalVol) { this.totalVol = totalVol; }
    public void setYesterdayIncome(java.lang.String yesterdayIncome) { this.yesterdayIncome = yesterdayIncome; }
    public void setYield(java.lang.String yield) { this.yield = yield; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(fundCode);
        dest.writeString(fundName);
        dest.writeString(totalVol);
        dest.writeString(fundIncome);
        dest.writeString(yield);
        dest.writeString(yesterdayIncome);
        dest.writeString(incomeDate);
    }

    public static final Creator<SybIncomeDetail> CREATOR = new Creator<SybIncomeDetail>() {
        @Override
        public SybIncomeDetail createFromParcel(android.os.Parcel source) {
            // Fills the fields directly in write order; reading one fewer or one more would shift
            // every later value.
            SybIncomeDetail value = new SybIncomeDetail();
            value.fundCode = source.readString();
            value.fundName = source.readString();
            value.totalVol = source.readString();
            value.fundIncome = source.readString();
            value.yield = source.readString();
            value.yesterdayIncome = source.readString();
            value.incomeDate = source.readString();
            return value;
        }

        @Override
        public SybIncomeDetail[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new SybIncomeDetail[size];
        }
    };
}
