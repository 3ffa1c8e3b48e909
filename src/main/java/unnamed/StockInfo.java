package unnamed;

public class StockInfo {
}
