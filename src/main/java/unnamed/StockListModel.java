package unnamed;

public class StockListModel {
}
