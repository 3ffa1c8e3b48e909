package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The asset-analysis states of the trading accounts, by account (accountId). Updates are staged by
 * updateZcfx and take effect together at save.
 */
public class ZcfxManager {

    private static final ZcfxManager INSTANCE = new ZcfxManager();

    private final Map<String, ZcfxState> states = new HashMap<>();
    private final Map<String, ZcfxState> staged = new HashMap<>();
    private ZcfxState current;

    public static ZcfxManager getInstance() {
        return INSTANCE;
    }

    /** The state of account, or null; it becomes the current one. */
    public synchronized ZcfxState getState(ActiveComponent account) {
        ZcfxState state = account == null ? null : states.get(account.getAccount());
        current = state;
        return state;
    }

    public ZcfxState getZcfxState(ActiveComponent account) {
        return getState(account);
    }

    public ZcfxState findState(ActiveComponent account) {
        return getState(account);
    }

    /** The state last looked up. */
    public synchronized ZcfxState getCurrentState() {
        return current;
    }

    /** Opened: its status is "1". */
    public boolean isOpened(ZcfxState state) {
        return state != null && "1".equals(state.status);
    }

    /** Available where the account has the service at all (a type). */
    public boolean isAvailable(ZcfxState state) {
        return state != null && state.type != null;
    }

    /** The detail of the analysis shows for an opened service. */
    public boolean isDetailSupported(ZcfxState state) {
        return isOpened(state);
    }

    public synchronized void updateZcfx(ZcfxState state) {
        if (state != null && state.accountId != null) {
            staged.put(state.accountId, state);
        }
    }

    /** The staged updates take effect. */
    public synchronized void save() {
        states.putAll(staged);
        staged.clear();
    }
}
