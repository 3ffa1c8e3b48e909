package unnamed;

/** The market rules that the condition pages ask about a stock code. */
public class StockMarketUtil {

    private static final StockMarketUtil INSTANCE = new StockMarketUtil();

    public static StockMarketUtil getInstance() {
        return INSTANCE;
    }

    /** A Sci-Tech board (STAR market) share: Shanghai codes 688xxx and 689xxx. */
    public boolean isKcbStock(String code) {
        return code != null && (code.startsWith("688") || code.startsWith("689"));
    }
}
