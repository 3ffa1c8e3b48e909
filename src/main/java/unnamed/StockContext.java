package unnamed;

public class StockContext {
}
