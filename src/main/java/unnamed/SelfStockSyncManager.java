package unnamed;

/**
 * The synchronisation of the user's list with the server: its listeners hear each stock that
 * was added or taken off (selfStockChange), a finished sync and a changed stock.
 */
public final class SelfStockSyncManager {

    private SelfStockSyncManager() {
    }

    public interface SelfStockChangeListener {
        void selfStockChange(boolean isSuccess, String code);

        void syncSelfStockSuccess();

        void onUpdateStock();
    }
}
