package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sync of the user's trading accounts into the asset analysis (ZcfxManager's states): which
 * accounts are synced (syncStatus "1"), the data server's request of a function code for an
 * account (op "016" ends its sync, as the holdings list and the capital page send it on a delete)
 * and the state's change once the server has answered, and the pages told when a sync has been
 * done.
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

    /** Marks the account of state synced and opened, or neither. */
    public void updateState(ZcfxState state, boolean synced) {
        if (state == null) {
            return;
        }
        state.syncStatus = synced ? "1" : "0";
        state.status = state.syncStatus;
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
            state.status = state.syncStatus;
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

    /** The data server's request of function op for the account of state. */
    public String buildRequest(ZcfxState state, String op) {
        if (state == null) {
            return null;
        }
        return "Host=dataserver_function\n" + QueryBuilder.getInstance().buildQuery(MiddlewareProxy.getUserId(),
                Collections.singletonList(state.accountId), Collections.singletonList(state.secondaryId),
                op, state.extraParam, state.type) + "\nflag=post";
    }
}
