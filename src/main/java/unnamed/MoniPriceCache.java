package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The simulated games' latest returns by game id (MoniGameLoader fills it); the account pages prefer them. */
public class MoniPriceCache {

    private static final MoniPriceCache INSTANCE = new MoniPriceCache();

    private final Map<String, MoniPriceEntry> entries = new HashMap<>();

    public static MoniPriceCache getInstance() {
        return INSTANCE;
    }

    public synchronized MoniPriceEntry getEntry(String gameId) {
        return entries.get(gameId);
    }

    public synchronized void put(String gameId, MoniPriceEntry entry) {
        entries.put(gameId, entry);
    }

    public synchronized void clear() {
        entries.clear();
    }
}
