package unnamed;

/** A stock that a page keeps for the next one: its name and code. */
public class StockInfoHolder {

    public final String stockName;
    public final String stockCode;

    public StockInfoHolder(String stockName, String stockCode) {
        this.stockName = stockName;
        this.stockCode = stockCode;
    }
}
