package unnamed;

/** Hears the quote head's changes: the rise and fall figures, and the latest price. */
public interface DataListener {

    default void notifyZhangDieChanged(String[] zhangDie) {
    }

    default void notifyZuiXinJiaChaned(String zuiXinJia) {
    }

    /** An answer to a page's own request (NetworkTask). */
    default void receiveData(DataStruct data, NetworkTask task) {
    }
}
