package unnamed;

/** Rules by the kind of a stock. */
public class StockTypeUtils {

    /** Trading modes (jyfs) of the special stocks that have the longer period list. */
    private static final String[] SPECIAL_JYFS = {"7", "8"};

    public static boolean isSpecialStock(String jyfs) {
        if (jyfs == null) {
            return false;
        }
        for (String s : SPECIAL_JYFS) {
            if (s.equals(jyfs.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The price tip shows no difference for indexes and sectors, which have no previous close to trade at. */
    public static boolean hidesTipDiff(Object stock) {
        String market = fieldOf(stock, "mMarket");
        return MarketUtils.isIndexMarket(market) || MarketUtils.isSectorMarket(market);
    }

    private static String fieldOf(Object o, String name) {
        if (o == null) {
            return null;
        }
        try {
            Object v = o.getClass().getField(name).get(o);
            return v != null ? v.toString() : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
