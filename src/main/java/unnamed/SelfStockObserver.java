package unnamed;

/** Hears a change of the self-stock groups (SelfStockGroupManager): a group or its stocks changed. */
public interface SelfStockObserver extends SelfStockChangeListener {

    void callBack();
}
