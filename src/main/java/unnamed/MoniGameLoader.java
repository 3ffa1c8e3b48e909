package unnamed;

/**
 * Loads the simulated games' latest returns: those of the accounts that MoniAccountStore holds
 * (MoniStatusManager reads them anew) go into MoniPriceCache; the callback hears when they are in.
 */
public class MoniGameLoader {

    public interface MoniGameLoaderCallback {
        void receive();
    }

    private final MoniGameLoaderCallback callback;

    public MoniGameLoader(MoniGameLoaderCallback callback) {
        this.callback = callback;
    }

    public void load() {
        for (MoniAccountInfo account : MoniAccountStore.getInstance().getAccounts()) {
            if (account.gameId != null && account.rate != null) {
                MoniPriceCache.getInstance().put(account.gameId, new MoniPriceEntry(account.rate));
            }
        }
        callback.receive();
    }
}
