package unnamed;

/**
 * The stored settings as the tables read them (AppContext.getDataProvider: the ConfigStore): a
 * value by key, and a table's chosen sort, kept for its next start.
 */
public interface DataProvider {

    String getValue(String key);

    void requestSortedData(int marketId, int[] args, String market, String sortField);
}
