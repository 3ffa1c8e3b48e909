package unnamed;

/**
 * One stock of the self-stock list as the middleware keeps it (code, name, market id), before its
 * quote is known: the pad screen's self-stock list shows it until the quote table arrives.
 */
public class SelfStockInfo {

    private final String stockCode;
    private final String stockName;
    private final String marketId;

    public SelfStockInfo(String stockCode, String stockName, String marketId) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.marketId = marketId;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getMarketId() {
        return marketId;
    }
}
