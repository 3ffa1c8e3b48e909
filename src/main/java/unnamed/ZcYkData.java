package unnamed;

/**
 * The fund account's assets and profit as its server answers them (RzrqUtils keeps the last one
 * by account): the customer id and name, the date of the holdings, the total value, today's
 * profit and its ratio.
 */
public class ZcYkData {
    public String account;
    public String custName;
    public String holdDate;
    public String sumValue;
    public String dayProfit;
    public String dayProfitRatio;

    /** The total value, "--" when there is none. */
    public String getTotalValue() {
        return sumValue == null || sumValue.isEmpty() ? "--" : sumValue;
    }
}
