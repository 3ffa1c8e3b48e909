package unnamed;

/**
 * A stock that a holdings list hands to the trading page with its business type: 1 for trade
 * channel "8", 2 for "9".
 */
public class ExtendedStockInfoHolder extends StockInfoHolder {

    public int bizType;

    public ExtendedStockInfoHolder(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }
}
