package unnamed;

/** A control that shows one stock and is told when it enters or leaves the watch list. */
public interface SelfStockListener {

    String getStockCode();

    void onChangeToSelfStock();

    void onChangeToNotSelfStock();
}
