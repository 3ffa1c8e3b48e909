package unnamed;

/**
 * The trading pages' market rules: how often a page may refresh, the markets whose volumes go by
 * money (the volume keyboard offers the money panel there), and the minimum order unit.
 */
public class TradeRuleManager {

    /** A page refreshes at most once in this many milliseconds. */
    public static final long REFRESH_INTERVAL = 2000L;
    /** The STAR market (科创板) board of Shanghai: its orders go by single shares above 200. */
    private static final String[] SINGLE_SHARE_MARKETS = { "22" };

    private static final TradeRuleManager INSTANCE = new TradeRuleManager();

    public static TradeRuleManager getInstance() {
        return INSTANCE;
    }

    public boolean canRefresh(long lastRequestTime) {
        return System.currentTimeMillis() - lastRequestTime >= REFRESH_INTERVAL;
    }

    public boolean isSpecialMarket(String market) {
        if (market == null) {
            return false;
        }
        for (String m : SINGLE_SHARE_MARKETS) {
            if (m.equals(market)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The minimum order unit as text: one share in a single-share market, one lot where the
     * volume is counted in lots (手), else defaultUnit (100 shares).
     */
    public String getMiniUnitString(String defaultUnit, String market, String priceUnit) {
        if (isSpecialMarket(market) || "手".equals(priceUnit)) {
            return "1";
        }
        return defaultUnit;
    }
}
