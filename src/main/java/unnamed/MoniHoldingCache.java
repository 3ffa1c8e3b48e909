package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The simulated accounts' assets read last (MoniDataManager), by branch; dropped when the user changes. */
public class MoniHoldingCache {

    private static final MoniHoldingCache INSTANCE = new MoniHoldingCache();

    private final Map<String, MoniAssetInfo> assets = new HashMap<>();

    public static MoniHoldingCache getInstance() {
        return INSTANCE;
    }

    public synchronized MoniAssetInfo get(String yybId) {
        return assets.get(yybId);
    }

    public synchronized void put(String yybId, MoniAssetInfo info) {
        assets.put(yybId, info);
    }

    public synchronized void clear() {
        assets.clear();
    }
}
