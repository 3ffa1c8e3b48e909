package unnamed;

/**
 * Kinds of market that MarketUtils.belongsTo(marketId, kind) tells a market id apart by:
 * TJD_TYPE, the markets whose holdings take condition orders (the "tjd" list of the holdings page).
 */
public final class MarketTypeConstants {

    public static final int TJD_TYPE = 1;

    private MarketTypeConstants() {
    }
}
