package unnamed;

/** The order pages' pending suitability check, dropped when the margin page goes to the back. */
public class TradeStateCleaner {

    private static final TradeStateCleaner INSTANCE = new TradeStateCleaner();

    public static TradeStateCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        SuitabilityHelper.reset();
    }
}
