package unnamed;

/**
 * A callback of a request: the fund app's URL requests (receive(String, Object) with the answer's
 * bytes or object, and the notify calls), and the trading pages' server answers and results. Each
 * implementer overrides the calls that its request makes.
 */
public interface RequestCallback {

    default void showWatingDialog() {
    }

    default void receive(String url, Object data) {
    }

    default void notifyRequestTimeout(String url) {
    }

    default void notifyRequestSuccess(String url) {
    }

    default void notifyRequestFail(String url) {
    }

    default void receive(BaseMessage message) {
    }

    /** The request (a trading login) has started. */
    default void onStart() {
    }

    default void onSuccess() {
    }

    default void onFail(String code, String message) {
    }

    /** A trading login's success, with what it was about; the plain onSuccess() hears it too. */
    default void onSuccess(String code, String message, LoginEventArgs args) {
        onSuccess();
    }

    /** A trading login's failure, with what it was about; onFail(code, message) hears it too. */
    default void onFail(String code, String message, LoginEventArgs args) {
        onFail(code, message);
    }

    default void onError(BaseMessage message, LoginEventArgs args) {
    }
}
