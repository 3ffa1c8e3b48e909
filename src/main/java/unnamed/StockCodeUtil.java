package unnamed;

/** Stock codes as the data server takes them. */
public final class StockCodeUtil {

    private StockCodeUtil() {
    }

    /** The code without blanks; null as "". */
    public static String formatStockCode(String code) {
        return code == null ? "" : code.trim();
    }
}
