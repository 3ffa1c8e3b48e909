package unnamed;

public class StockActionRequest {
}
