package unnamed;

public interface StockPriceListener {
}
