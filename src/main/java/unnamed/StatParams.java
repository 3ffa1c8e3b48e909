package unnamed;

/**
 * Where a broker row of the older branch list goes (SalesItem's "protocol" and "area_protocol"),
 * with the statistics' parameters that its app is handed beside the protocol's own.
 */
public class StatParams extends OpenAccountInfo {
    private static final long serialVersionUID = 1L;

    public void put(String key, String value) {
        putParam(key, value);
    }
}
