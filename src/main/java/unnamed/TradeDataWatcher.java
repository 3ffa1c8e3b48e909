package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Who watches a trade account's holdings (the margin page's function area): each listener hears,
 * on refresh of its account, whether the account has no holdings data yet (isZeroData).
 */
public class TradeDataWatcher {

    /** Hears that the watched account's holdings changed. */
    public interface Listener {
        void onDataChanged(boolean isZeroData);
    }

    private static final TradeDataWatcher INSTANCE = new TradeDataWatcher();

    private final List<Object[]> watchers = new ArrayList<>();

    public static TradeDataWatcher getInstance() {
        return INSTANCE;
    }

    /** The listener watches the account (once, however often it registers). */
    public synchronized void register(AccountInfo account, Listener listener) {
        for (Object[] w : watchers) {
            if (w[1] == listener) {
                w[0] = account;
                return;
            }
        }
        watchers.add(new Object[]{account, listener});
    }

    /** The listener watches no account any more. */
    public synchronized void unregister(Listener listener) {
        watchers.removeIf(w -> w[1] == listener);
    }

    /** The listeners of the account hear its holdings now. */
    public void refresh(AccountInfo account) {
        List<Listener> heard = new ArrayList<>();
        synchronized (this) {
            for (Object[] w : watchers) {
                if (account != null && TextUtils.equals(((AccountInfo) w[0]).getAccount(), account.getAccount())) {
                    heard.add((Listener) w[1]);
                }
            }
        }
        for (Listener listener : heard) {
            listener.onDataChanged(account.getDataProvider() == null);
        }
    }
}
