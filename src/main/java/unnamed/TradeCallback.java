package unnamed;

/** Hears a trading request: its start, success or failure, and its events; getTag names the caller. */
public interface TradeCallback {

    default void onStart() {
    }

    default void onSuccess() {
    }

    default void onFailure() {
    }

    default String getTag() {
        return null;
    }

    default Object onEvent(int eventType) {
        return null;
    }

    default void onDataUpdate() {
    }
}
