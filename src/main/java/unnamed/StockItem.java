package unnamed;

/**
 * An option contract or stock that a list of the option pages hands on when a row is picked: its
 * code and name, the contract's name (the exercise list) and the amount that may be used (the
 * lockable stocks' list).
 */
public class StockItem {

    public String stockCode;
    public String stockName;
    public String contractName;
    public String canUseAmount;

    public StockItem() {
    }

    public StockItem(String stockName, String stockCode) {
        this.stockName = stockName;
        this.stockCode = stockCode;
    }
}
