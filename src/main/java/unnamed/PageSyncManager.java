package unnamed;

import android.content.Context;

/**
 * What the capital page asks of the asset analysis: whether its page may open for a state and for
 * which account (ZcfxDispatcher), and to be told when the accounts' sync is done (ZcSyncManager).
 */
public class PageSyncManager {

    /** A page told when the accounts' sync is done. */
    public interface Listener extends ZcSyncManager.SyncListener {
    }

    private static final PageSyncManager INSTANCE = new PageSyncManager();

    public static PageSyncManager getInstance() {
        return INSTANCE;
    }

    public boolean canOpen(Context context, ZcfxState state) {
        return ZcfxDispatcher.getInstance().checkPermission(context, state);
    }

    /** The account whose asset analysis opens next. */
    public void prepare(ActiveComponent account) {
        ZcfxDispatcher.getInstance().setAccount(account);
    }

    public void register(Listener listener) {
        ZcSyncManager.getInstance().addSyncListener(listener);
    }

    public void unregister(Listener listener) {
        ZcSyncManager.getInstance().removeSyncListener(listener);
    }
}
