package unnamed;

/** The markets whose time-share head line opens an order-book popup: Shanghai and Shenzhen stocks. */
public final class PankouMarkets {

    private PankouMarkets() {
    }

    public static boolean isPankou(String market) {
        return MarketUtils.isStockMarket(market);
    }
}
