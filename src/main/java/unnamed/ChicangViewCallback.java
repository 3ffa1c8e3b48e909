package unnamed;

/** The list that a credit account's holdings request (ChicangRequestManager) fills: it empties when no account can ask. */
public interface ChicangViewCallback {

    void clearStockList();
}
