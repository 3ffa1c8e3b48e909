package unnamed;

/** Tells a my-orders list that its orders changed and are to be asked for again. */
public interface RefreshCallback {

    void onNeedsRefresh();
}
