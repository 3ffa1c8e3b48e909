package unnamed;

/** Told when the holdings list switches between showing the asset figures and only the profit. */
public interface ShowZCInfoChangeListener {
    void notifyShowZCInFoChange(boolean isShow);
}
