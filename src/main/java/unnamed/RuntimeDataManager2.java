package unnamed;

/**
 * A stock as the holdings lists hand it to the trading pages: name, code and market (stockName,
 * stockCode, marketId; name and code are the same values under the names another page reads).
 */
public class RuntimeDataManager2 implements java.io.Serializable {

    public String stockName;
    public String stockCode;
    public String marketId;
    public String name;
    public String code;

    public RuntimeDataManager2() {
    }

    public RuntimeDataManager2(String stockName, String stockCode) {
        this(stockName, stockCode, null);
    }

    public RuntimeDataManager2(String stockName, String stockCode, String marketId) {
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.marketId = marketId;
        this.name = stockName;
        this.code = stockCode;
    }

    /** Whether the stock's market is known, so that a request can name it. */
    public boolean hasMarket() {
        return marketId != null && !marketId.isEmpty();
    }
}
