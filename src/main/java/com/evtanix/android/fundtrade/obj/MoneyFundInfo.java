package com.evtanix.android.fundtrade.obj;

public class MoneyFundInfo {
    public static java.lang.String MONEY_FUND_LIST;
    private boolean fundCode;
    private Object bankAccount;
    private java.lang.String transActionAccountId;
    private java.lang.String bankName;
    private String fundName;
    private java.lang.String shareType;
    private String minAccountBalance;
    public java.lang.String availableVol;
    public java.lang.String getAvailableVol() { return availableVol; }
    public Object getBankAccount() { return bankAccount; }
    public java.lang.String getBankName() { return bankName; }
    public boolean getFundCode() { return fundCode; }
    public String getFundName() { return fundName; }
    public String getMinAccountBalance() { return minAccountBalance; }
    public java.lang.String getShareType() { return shareType; }
    public java.lang.String getTransActionAccountId() { return transActionAccountId; }
    public static java.util.List<com.evtanix.android.fundtrade.obj.MoneyFundInfo> parseAddFundInfoList(org.json.JSONArray arg0) { return null; }
}
