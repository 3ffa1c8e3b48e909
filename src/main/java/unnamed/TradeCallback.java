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

    /** A trading answer (OrderRequester hands each to its page). */
    default void onTradeResult(TradeResult result) {
    }

    default void onSuccess(String code, String message, LoginEventArgs args) {
    }

    default void onFailure(String code, String message, LoginEventArgs args) {
    }

    default void onMessage(BaseMessage message, LoginEventArgs args) {
    }
}
