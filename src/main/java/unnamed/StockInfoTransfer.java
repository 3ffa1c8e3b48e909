package unnamed;

/**
 * A stock's identity handed between modules (EQBasicStockInfo.transfer): code, name, type,
 * pinyin, market, fz amount and market type.
 */
public class StockInfoTransfer {
    public String code;
    public String name;
    public int stockType;
    public String pingY;
    public String market;
    public String fzAmount;
    public int marketType;
}
