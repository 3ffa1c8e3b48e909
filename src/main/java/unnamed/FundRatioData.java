package unnamed;

public class FundRatioData {
    public Object loadAccount(android.support.v4.app.FragmentActivity arg0, unnamed.FundRatioData.HomeListener arg1) { return null; }
    public Object loadAccountStatus(android.support.v4.app.FragmentActivity arg0, unnamed.FundRatioData.UpdateListener arg1) { return null; }
    public static boolean requestAccount(android.support.v4.app.FragmentActivity arg0, unnamed.FundRatioData.HomeListener arg1) { return false; }
    public Object requestAccountStatus(android.support.v4.app.FragmentActivity arg0, unnamed.FundRatioData.UpdateListener arg1) { return null; }
    public Object requestRatio(android.support.v4.app.FragmentActivity arg0, unnamed.FundRatioData.HomeResponseListener arg1) { return null; }
    public static class FundRatioItem {
        public Object profitRate;
        private String accountId;
        private Object fundCode;
        public String getAccountId() { return accountId; }
        public Object getFundCode() { return fundCode; }
    }
    public static class HomeParam {
        public java.lang.String confirmingCount;
        public Object dailyIncome;
        public Object dailyRate;
        public java.lang.String date;
        public String fundCount;
        public java.lang.String fundIncome;
        public java.lang.String planCount;
        public java.lang.String returningCount;
        public Object sybBalance;
        public java.lang.String totalBonus;
        public String totalValue;
        public java.lang.String tradeCount;
        public java.lang.String tradeReqCount;
    }
    public static class HomeResponse {
        private java.lang.String ratio;
        public java.lang.String getRatio() { return ratio; }
    }
    public static class TradeReqItem {
        public String amount;
        public String businessCode;
        public String businessType;
        public Object confirmFlag;
        public java.lang.String fundCode;
        public java.lang.String fundName;
        public java.lang.String serialNo;
        public String shares;
        public java.lang.String tradeTime;
    }
    public interface UpdateListener {
    }
    public interface HomeResponseListener {
        void onFailure(String message);
        void onSuccess(unnamed.FundRatioData.HomeResponse home, java.util.List<unnamed.FundRatioData.FundRatioItem> ratioList);
    }
    public interface HomeListener {
        void onFailure(String message);
        void onSuccess(unnamed.FundRatioData.HomeParam hp, java.util.List<unnamed.FundRatioData.TradeReqItem> tradeReqList);
    }
}
