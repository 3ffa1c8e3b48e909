package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the trading pages go with the asset-analysis service (资产分析, ZcfxManager's states): whether
 * the account may use it, and the service's pages, opened for the account that was set. A state
 * asked for again is staged in ZcfxManager and takes effect; the pages that listen show it on
 * their next refresh.
 */
public class ZcfxDispatcher {

    /** A page that shows the service's state. */
    public interface Listener {
    }

    private static final ZcfxDispatcher INSTANCE = new ZcfxDispatcher();

    private final List<Listener> listeners = new ArrayList<>();
    private ActiveComponent account;

    public static ZcfxDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Takes state as the account's current one (refresh: even where one is kept). */
    public void requestState(ZcfxState state, boolean refresh) {
        if (state == null) {
            return;
        }
        ZcfxManager manager = ZcfxManager.getInstance();
        if (refresh || manager.getState(account) == null) {
            manager.updateZcfx(state);
            manager.save();
        }
    }

    /** The account may use the service where it has it at all. */
    public boolean checkPermission(Context context, ZcfxState state) {
        return ZcfxManager.getInstance().isAvailable(state);
    }

    public void setAccount(ActiveComponent account) {
        this.account = account;
    }

    public ActiveComponent getAccount() {
        return account;
    }

    /** Opens the service's page (action) for the account that was set. */
    public void openPage(ActionRequest action, ZcfxState state) {
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
    }
}
