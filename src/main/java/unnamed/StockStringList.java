package unnamed;

public class StockStringList {
}
