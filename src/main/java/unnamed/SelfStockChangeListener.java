package unnamed;

/** Hears a change of the self-chosen stocks: one added or removed (with its result), or a sync. */
public interface SelfStockChangeListener {

    default void selfStockChange() {
    }

    default void selfStockChange(boolean result, String message) {
    }

    default void syncSelfStockSuccess() {
    }
}
