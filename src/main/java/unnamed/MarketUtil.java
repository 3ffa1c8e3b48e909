package unnamed;

/** Whether a market id is one of a group (MarketConstants). */
public final class MarketUtil {

    private MarketUtil() {
    }

    public static boolean isMarketOf(String market, String[] markets) {
        if (market == null) {
            return false;
        }
        for (String m : markets) {
            if (m.equals(market.trim())) {
                return true;
            }
        }
        return false;
    }
}
