package unnamed;

/**
 * A closed position that the closed-positions page (2151) hands to its detail page (2152).
 */
public class StockHoldingInfo {
    public String stockName;
    public String stockCode;
    /** The profit, its ratio, the days it was held. */
    public String yingkuiValue;
    public String yingkuiRatio;
    public int holdingDays;
    /** The date (yyyyMMdd) the position was cleared: the detail page's "qcrq". */
    public String openDate;
    /** The figures are hidden ("??"). */
    public boolean noData;

    public StockHoldingInfo(String stockName, String stockCode) {
        this.stockName = stockName;
        this.stockCode = stockCode;
    }
}
