package unnamed;

public class FundValueLoader {
    public static unnamed.FundValueLoader getInstance() { return null; }
    public Object load(android.support.v4.app.FragmentActivity arg0, unnamed.FundValueLoader.LoadListener arg1) { return null; }
    public static Object loadValues(android.support.v4.app.FragmentActivity arg0, unnamed.FundValueLoader.FundValueListener arg1) { return null; }
    public static void refreshValues(android.support.v4.app.FragmentActivity arg0, unnamed.FundValueLoader.FundValueListener arg1) { }
    public static class IncomeInfo {
        public String fundValue;
        public String incomeDate;
        public Object totalIncome;
        public String yesterdayIncome;
    }
    public interface LoadListener {
        void onFailed(String mesg);
        void onLoaded(unnamed.FundValueLoader.Result result, java.util.List<com.evtanix.android.fundtrade.obj.FundValueBean> fundValues);
    }
    public static class Result {
    }
    public interface FundValueListener {
        void onValueFailed(String msg);
        void onValueLoaded(unnamed.FundValueLoader.IncomeInfo income, java.util.List<com.evtanix.android.fundtrade.obj.FundValueBean> fundValueList);
    }
}
