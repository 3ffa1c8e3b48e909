package unnamed;

/** What a trade account offers the profit-and-loss pages. */
public final class TradeActionHelper {

    public static final TradeActionHelper INSTANCE = new TradeActionHelper();

    private TradeActionHelper() {
    }

    /** Today's deals (当日成交) are taken into the details for a standard stock account. */
    public boolean isDRCJSupported(AccountInfo account) {
        return account != null && AccountFlagUtil.isStandardAccount(account);
    }
}
