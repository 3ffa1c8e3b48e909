package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The stocks whose holdings an order changed (added when an order is placed), and the rows of the
 * holdings list that wait to show the change: a row shows it once (consumePending); isChanged
 * tells that a row did.
 */
public class PendingQuoteManager {

    private static final PendingQuoteManager INSTANCE = new PendingQuoteManager();
    private final List<PendingQuote> quotes = new ArrayList<>();
    private final List<PendingItem> items = new ArrayList<>();
    private boolean changed;

    public static PendingQuoteManager getInstance() {
        return INSTANCE;
    }

    /** An order for code was placed: its row shows the change when the holdings come again. */
    public synchronized void addQuote(String code, String name) {
        for (PendingQuote quote : quotes) {
            if (quote.getCode().equals(code)) {
                return;
            }
        }
        quotes.add(new PendingQuote(code, name));
    }

    public synchronized List<PendingQuote> getPendingQuotes() {
        return quotes;
    }

    public synchronized boolean hasPending() {
        return !quotes.isEmpty();
    }

    public synchronized void addPending(PendingStockItem item) {
        items.add(item);
    }

    public synchronized List<PendingItem> getPendingItems() {
        return items;
    }

    /** A row showed its change: its item and its stock's quote are done. */
    public synchronized void consumePending(PendingStockItem item) {
        items.remove(item);
        for (int i = quotes.size() - 1; i >= 0; i--) {
            if (quotes.get(i).getCode().equals(item.getCode())) {
                quotes.remove(i);
            }
        }
        changed = true;
    }

    /** Whether a row showed a change since the last release. */
    public synchronized boolean isChanged() {
        return changed;
    }

    public synchronized void release() {
        items.clear();
        changed = false;
    }
}
