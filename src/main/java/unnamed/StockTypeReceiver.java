package unnamed;

/**
 * Takes the type of the stock that the quote container asked for (BasicHQContainer's presenter), and
 * the stock's name with it (AnimationLabel).
 */
public interface StockTypeReceiver extends StockInfoRequester.OnStockInfoListener {

    void receiveStockType(String type);
}
