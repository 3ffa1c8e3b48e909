package unnamed;

/** The stocks as the page controls ask about them (AppContext.getStockTable: the stock store). */
public interface StockTable {

    boolean isSelfStock(String code);

    /** The stock's type (QuoteProvider.TYPE_STOCK, TYPE_INDEX). */
    int getStockType(String code);

    void addListener(SelfStockListener listener);

    void removeListener(SelfStockListener listener);
}
