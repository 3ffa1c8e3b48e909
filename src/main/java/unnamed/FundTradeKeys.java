package unnamed;

public class FundTradeKeys {
    public static java.lang.String FUND_RISK_LEVLE;
    public static java.lang.String FUND_STATUS;
    public static java.lang.String MAX_BUY;
    public static java.lang.String MIN_BUY;
    public static java.lang.String PARAMOPENFUNDACCBEAN;
    public static java.lang.String TRANSACTION_ACC_INFO_LIST;
}
