package unnamed;

/** Told the keyword that the sales departments' list is filtered by. */
public interface SalesListChangeListener {

    void changeSalesList(String keyword);
}
