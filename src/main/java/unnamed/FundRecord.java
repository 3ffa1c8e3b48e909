package unnamed;

/**
 * One record of the statement (YKDuiZhangDanFilter): the day and time, the operation (opType; 4
 * shows the business alone), the security, the deal's price and count, the cash it moved and the
 * balance after it, and its fee.
 */
public class FundRecord {
    public String tradeDate;
    public String dealTime;
    public String fundAccount;
    public int opType;
    public String businessName;
    public String stockCode;
    public String stockName;
    public double dealPrice;
    public int dealCount;
    public double amount;
    public double balance;
    public String fee;
}
