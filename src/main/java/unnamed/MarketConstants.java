package unnamed;

/** Groups of market ids: the Shanghai and Shenzhen A shares (17, 33). */
public final class MarketConstants {

    public static final String[] HS_A_MARKETS = {"17", "33"};

    private MarketConstants() {
    }
}
