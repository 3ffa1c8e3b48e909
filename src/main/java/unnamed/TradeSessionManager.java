package unnamed;

/** The trade accounts' queried data, dropped when the margin page is removed, so that the pages ask anew. */
public class TradeSessionManager {

    private static final TradeSessionManager INSTANCE = new TradeSessionManager();

    public static TradeSessionManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        for (AccountInfo account : TradeDataManager.getInstance().getAccountList()) {
            account.refresh();
        }
    }
}
