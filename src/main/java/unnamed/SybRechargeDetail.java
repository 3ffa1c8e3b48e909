/*
 * Holds the details of a money fund recharge: the account info and fund account bean as objects,
 * and the minimum and maximum buy, amount, risk level and status as strings. The accessors read
 * and write the fields directly with no checks or conversion, so each field holds what was last
 * set, or null before that.
 */
package unnamed;

public class SybRechargeDetail {
    private com.evtanix.android.fundtrade.obj.FundTradeAccInfo accountInfo;
    private String minBuy;
    private java.lang.String money;
    private com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean fundAccBean;
    private java.lang.String fundRiskLevel;
    private java.lang.String fundStatus;
    private java.lang.String maxBuy;
    public com.evtanix.android.fundtrade.obj.FundTradeAccInfo getAccountInfo() { return accountInfo; }
    public com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean getFundAccBean() { return fundAccBean; }
    public String getMinBuy() { return minBuy; }
    public java.lang.String getMoney() { return money; }
    public void setFundAccBean(com.evtanix.android.fundtrade.obj.ParamOpenFundAccBean fundAccBean) { this.fundAccBean = fundAccBean; }
    public void setFundRiskLevel(java.lang.String fundRiskLevel) { this.fundRiskLevel = fundRiskLevel; }
    public void setFundStatus(java.lang.String fundStatus) { this.fundStatus = fundStatus; }
    public void setMaxBuy(java.lang.String maxBuy) { this.maxBuy = maxBuy; }
    public void setMinBuy(java.lang.String minBuy) { this.minBuy = minBuy; }
    public void setMoney(java.lang.String money) { this.money = money; }
}
