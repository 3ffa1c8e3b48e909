package unnamed;

/** Told by a trading account (AccountUtil) of its login state. */
public interface AccountCallback {

    default void onAccountChanged(PositionEntry entry) {
    }
}
