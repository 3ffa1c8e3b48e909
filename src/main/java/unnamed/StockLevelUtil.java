package unnamed;

/**
 * The depth of a quote page for the statistics: 1 for the pages one step from a list (the stock
 * and index pages, frames 2205 to 2226), else 2.
 */
public final class StockLevelUtil {

    private StockLevelUtil() {
    }

    public static int getStockLevel(int frameId, int defaultLevel) {
        return frameId >= 2205 && frameId <= 2226 ? defaultLevel : defaultLevel + 1;
    }
}
