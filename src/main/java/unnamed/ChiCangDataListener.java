package unnamed;

/** A view that shows the holdings and the capital (DataRequestManager.Listener) under the holdings list's name for it. */
public interface ChiCangDataListener extends DataRequestManager.Listener {
}
