/*
 * Carries one fund's profit over a date range: fund, start and end dates, customer, bank name and
 * account suffix, confirmed amount, charge and income. All values are strings stored as given. The
 * dates are not checked for order, so a start later than the end is kept as it is. Getters return
 * the stored text, or null when it was never set.
 */
package com.evtanix.android.fundtrade.obj;

public class HistoryProfitBean {
    private java.lang.String fundName;
    private java.lang.String fundCode;
    private java.lang.String startDate;
    private java.lang.String endDate;
    private java.lang.String custId;
    private java.lang.String bankName;
    /**
     * The account suffix is its own field, and nothing here derives it from a full account number.
     */
    private java.lang.String bankAccountSuffix;
    private java.lang.String confirmedAmount;
    /**
     * Amount, charge and income are independent strings, so income is not computed from the other
     * two.
     */
    private java.lang.String charge;
    private java.lang.String income;
    public java.lang.String getStartDate() { return startDate; }
    public void setBankAccountSuffix(java.lang.String bankAccountSuffix) { this.bankAccountSuffix = bankAccountSuffix; }
    public void setBankName(java.lang.String bankName) { this.bankName = bankName; }
    public void setCharge(java.lang.String charge) { this.charge = charge; }
    public void setConfirmedAmount(java.lang.String confirmedAmount) { this.confirmedAmount = confirmedAmount; }
    public void setCustId(java.lang.String custId) { this.custId = custId; }
    public void setEndDate(java.lang.String endDate) { this.endDate = endDate; }
    public void setFundCode(java.lang.String fundCode) { this.fundCode = fundCode; }
    public void setFundName(java.lang.String fundName) { this.fundName = fundName; }
    public void setIncome(java.lang.String income) { this.income = income; }
    public void setStartDate(java.lang.String startDate) { this.startDate = startDate; }
    public java.lang.String getFundName() { return fundName; }
    public java.lang.String getIncome() { return income; }
    public java.lang.String getBankName() { return bankName; }
    public java.lang.String getBankAccountSuffix() { return bankAccountSuffix; }
    public java.lang.String getConfirmedAmount() { return confirmedAmount; }
}
