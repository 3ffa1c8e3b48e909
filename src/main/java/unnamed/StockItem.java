package unnamed;

/**
 * An option contract or stock (a StockInfo) that a list of the option pages hands on when a row is picked: its
 * code and name, the contract's name (the exercise list) and the amount that may be used (the
 * lockable stocks' list).
 */
public class StockItem extends StockInfo {

    public String contractName;
    public String canUseAmount;

    public StockItem() {
    }

    public StockItem(String stockName, String stockCode) {
        super(stockName, stockCode);
    }

    /** An option contract's type by its name: "C" a call (认购, 购), "P" a put (认沽, 沽), else "". */
    public String getOptionType() {
        return stockName == null ? "" : stockName.contains("购") ? "C" : stockName.contains("沽") ? "P" : "";
    }
}
