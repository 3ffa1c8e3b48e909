package unnamed;

public class StockRow {
}
