package unnamed;

/** One stock of the valuation list with its price fields. */
public class StockHolder extends DpData {
    public StockInfo stockInfo;

    public void setValue(int dataId, int color) {
        put(dataId, color);
    }

    public void setText(int dataId, String text) {
        put(dataId, text);
    }
}
