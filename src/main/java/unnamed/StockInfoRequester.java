package unnamed;

public class StockInfoRequester {

    public interface StockTypeListener {
    }

    public interface OnStockInfoListener {
    }
}
