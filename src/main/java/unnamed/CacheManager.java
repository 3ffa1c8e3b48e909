package unnamed;

/**
 * What the trading pages kept of the current account's queries (AccountDataStore): the assets page
 * drops it as it leaves, so that it asks afresh when it shows again.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        AccountDataStore.getInstance().clear(AccountFactory.getAccount(119));
    }
}
