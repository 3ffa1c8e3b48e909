package unnamed;

import com.evtanix.android.weituo.data.AbsWTDataItem;

import java.util.HashMap;
import java.util.Map;

/**
 * What the trading pages queried for each trade account, kept for a while: data items by their
 * type, values by key, and when each was kept. A cache is valid for a minute.
 */
public class AccountDataStore {

    static final long VALID_MS = 60_000L;

    private static AccountDataStore sInstance;

    public static synchronized AccountDataStore getInstance() {
        if (sInstance == null) {
            sInstance = new AccountDataStore();
        }
        return sInstance;
    }

    private final Map<String, Map<Object, Object>> store = new HashMap<>();
    private final Map<String, Map<Object, Long>> times = new HashMap<>();
    private long refreshTime;
    private Object snapshot;

    private static String key(AccountInfo account) {
        return account == null ? "" : account.getQsId() + "/" + account.getAccount();
    }

    private synchronized void keep(AccountInfo account, Object itemKey, Object value) {
        store.computeIfAbsent(key(account), k -> new HashMap<>()).put(itemKey, value);
        long now = System.currentTimeMillis();
        times.computeIfAbsent(key(account), k -> new HashMap<>()).put(itemKey, now);
        refreshTime = now;
    }

    /** Keeps a queried item (under its type) for account; its data is the latest snapshot. */
    public void putItem(AccountInfo account, Object item) {
        int type = item instanceof AbsWTDataItem ? ((AbsWTDataItem) item).getType() : 0;
        if (item instanceof AbsWTDataItem) {
            snapshot = ((AbsWTDataItem) item).getData();
        }
        keep(account, type, item);
    }

    public void saveDRCJData(AccountInfo account, Object item) {
        putItem(account, item);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getItem(AccountInfo account, int type) {
        Map<Object, Object> items = store.get(key(account));
        return items == null ? null : (T) items.get(type);
    }

    public void saveValue(AccountInfo account, String key, Object value) {
        keep(account, key, value);
    }

    /** When account's data was last kept (0 when never). */
    public synchronized long getKey(AccountInfo account) {
        Map<Object, Long> t = times.get(key(account));
        long latest = 0;
        if (t != null) {
            for (long v : t.values()) {
                latest = Math.max(latest, v);
            }
        }
        return latest;
    }

    /** When account's item of the type was last kept (0 when never). */
    public synchronized long getLastQueryTime(AccountInfo account, int type) {
        Map<Object, Long> t = times.get(key(account));
        Long v = t == null ? null : t.get(type);
        return v == null ? 0L : v;
    }

    public long getLastRequestTime(AccountInfo account, int type) {
        return getLastQueryTime(account, type);
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    @SuppressWarnings("unchecked")
    public <T> T getSnapshot() {
        return (T) snapshot;
    }

    /** Whether data kept at time is still fresh. */
    public boolean isCacheValid(long time) {
        return time > 0 && System.currentTimeMillis() - time < VALID_MS;
    }

    public boolean isRecent(long time) {
        return isCacheValid(time);
    }

    public boolean needReset(long time) {
        return !isCacheValid(time);
    }

    /** Forgets what was kept for account. */
    public synchronized void clear(AccountInfo account) {
        store.remove(key(account));
        times.remove(key(account));
    }
}
