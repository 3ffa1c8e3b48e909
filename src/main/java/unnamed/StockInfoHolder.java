package unnamed;

public class StockInfoHolder {
}
