package unnamed;

/** The field names of the fund server's buy answer (its singleData), as BuyFundBean reads them. */
public class FundTradeKeys {
    public static java.lang.String FUND_RISK_LEVLE = "fundRiskLevel";
    public static java.lang.String FUND_STATUS = "fundStatus";
    public static java.lang.String MAX_BUY = "maxBuy";
    public static java.lang.String MIN_BUY = "minBuy";
    public static java.lang.String PARAMOPENFUNDACCBEAN = "paramOpenFundAccBean";
    public static java.lang.String TRANSACTION_ACC_INFO_LIST = "fundTradeAccInfoList";
}
