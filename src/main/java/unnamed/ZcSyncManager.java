package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync of the user's trading accounts into the asset analysis (ZcfxManager's states): which
 * accounts are synced (syncStatus "1"), the request that ends an account's sync on the server
 * (op "016" and the like, sent by TimerTask2 to the HTTP server), and the pages told when a sync
 * has been done.
 */
public class ZcSyncManager {

    /** A page told when the accounts' sync is done. */
    public interface SyncListener {
        void notifySyncSucc();
    }

    private static final ZcSyncManager INSTANCE = new ZcSyncManager();

    private final List<SyncListener> listeners = new ArrayList<>();

    public static ZcSyncManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addSyncListener(SyncListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeSyncListener(SyncListener listener) {
        listeners.remove(listener);
    }

    /** Marks the account of state synced or not. */
    public void updateState(ZcfxState state, boolean synced) {
        if (state == null) {
            return;
        }
        state.syncStatus = synced ? "1" : "0";
        ZcfxManager.getInstance().updateZcfx(state);
        ZcfxManager.getInstance().save();
    }

    /**
     * Syncs the user's accounts (their unique ids, with their brokers' ids) into the asset
     * analysis, and tells the pages.
     */
    public void requestZcData(String userId, List<String> accountIds, List<String> brokerIds) {
        if (accountIds == null) {
            return;
        }
        for (int i = 0; i < accountIds.size(); i++) {
            ZcfxState state = new ZcfxState();
            state.accountId = accountIds.get(i);
            state.secondaryId = brokerIds != null && i < brokerIds.size() ? brokerIds.get(i) : null;
            state.extraParam = userId;
            state.type = "zc";
            state.syncStatus = "1";
            ZcfxManager.getInstance().updateZcfx(state);
        }
        ZcfxManager.getInstance().save();
        List<SyncListener> told;
        synchronized (this) {
            told = new ArrayList<>(listeners);
        }
        for (SyncListener listener : told) {
            listener.notifySyncSucc();
        }
    }

    /** The URL that asks the server for operation op on the account of state. */
    public String buildRequest(ZcfxState state, String op) {
        return StringUtils.getBaseUrl("/zcfx/sync?op=" + op + "&account=" + state.accountId
                + "&qsid=" + (state.secondaryId == null ? "" : state.secondaryId));
    }
}
