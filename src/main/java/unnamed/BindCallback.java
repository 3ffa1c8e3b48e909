package unnamed;

/** Told how a binding step (query, bind, login through a binding) ended; each caller overrides what it waits for. */
public interface BindCallback {

    default void onSuccess(String id) {
    }

    default void onFailed() {
    }

    default void onCancel() {
    }

    default void onBind(String qsId) {
    }

    default void onResult(boolean hasBind) {
    }

    default void onFinish(boolean success) {
    }

    default void onStateChanged(boolean flag) {
    }

    default void onQuerySuccess(String bindKey) {
    }

    default void onQueryFail() {
    }

    default void onQueryFinish(boolean hasDefaultKey) {
    }
}
