/*
 * Keeps one shared, ordered list of StockInfo behind a singleton; callers read a copy, and moves
 * and removals find an entry by identity or isSameStock, all under the instance's lock.
 */
package unnamed;

import java.util.ArrayList;

/** The user's list of valuation indices, in the order shown; moves and removals change it. */
public class StockListManager {
    private static final StockListManager INSTANCE = new StockListManager();

    private final ArrayList<StockInfo> stocks = new ArrayList<StockInfo>();

    public static StockListManager getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<StockInfo> getStockList() {
        return new ArrayList<StockInfo>(stocks);
    }

    public synchronized void moveStock(StockInfo info, int to, boolean save) {
        int from = indexOf(info);
        if (from >= 0 && to >= 0 && to < stocks.size()) {
            // Removal comes before insertion, so with [A, B, C] a move of A to 2 gives [B, C] then
            // [B, C, A]; an unknown stock or out-of-range target changes nothing.
            stocks.add(to, stocks.remove(from));
        }
    }

    public synchronized void removeStock(StockInfo info, boolean save) {
        int at = indexOf(info);
        if (at >= 0) {
            stocks.remove(at);
        }
    }

    /**
     * The first match wins; it is called only from the synchronized methods, which hold the lock.
     */
    private int indexOf(StockInfo info) {
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i) == info || stocks.get(i).isSameStock(info)) {
                return i;
            }
        }
        return -1;
    }
}
