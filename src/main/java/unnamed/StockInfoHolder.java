package unnamed;

/** A stock that a page keeps for the next one: its name and code (a RuntimeDataManager2 without market). */
public class StockInfoHolder extends RuntimeDataManager2 {

    public StockInfoHolder(String stockName, String stockCode) {
        super(stockName, stockCode);
    }
}
