package unnamed;

/** One level of a stock's order book (StockWDMMView): its side, level (1 best to 5), price and volume. */
public class PankouData {

    public final boolean isBuy;
    public final int level;
    public final String price;
    public final String volume;

    public PankouData(boolean isBuy, int level, String price, String volume) {
        this.isBuy = isBuy;
        this.level = level;
        this.price = price;
        this.volume = volume;
    }
}
