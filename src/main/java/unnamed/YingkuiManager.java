package unnamed;

/**
 * The profit-and-loss analysis (ykfx): whether it is on, which account types it supports (the
 * ordinary, 0, and margin, 2 and 6, accounts), and how often its data may refresh.
 */
public class YingkuiManager {

    /** The least time between two refreshes, in milliseconds. */
    public static final long REFRESH_INTERVAL = 30000;

    private static final YingkuiManager INSTANCE = new YingkuiManager();

    public static YingkuiManager getInstance() {
        return INSTANCE;
    }

    public boolean isYkfxEnabled() {
        return true;
    }

    public boolean isSupportYkfx(Object accountType) {
        String type = String.valueOf(accountType);
        return "0".equals(type) || "2".equals(type) || "6".equals(type);
    }

    /** Whether data last refreshed at last may refresh at now (both in milliseconds). */
    public boolean canRefresh(long now, long last) {
        return now - last >= REFRESH_INTERVAL;
    }

    public boolean isRefreshAllowed(long now, long last) {
        return canRefresh(now, last);
    }
}
