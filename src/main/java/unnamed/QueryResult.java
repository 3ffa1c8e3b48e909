package unnamed;

/**
 * The rows that a query answered (ResultParser), with the dates that the pages show: when it was
 * asked (requestDate, queryTime, "yyyyMMdd") and when the server's data was last updated
 * (updateDate, refreshTime) where the answer tells it.
 */
public class QueryResult extends ColumnModel {

    public String requestDate;
    public String queryTime;
    public String updateDate;
    public String refreshTime;

    public QueryResult(int[] dataIds, String[][] values, int[][] colors, String[] headerNames) {
        super(dataIds, values, colors, headerNames);
    }
}
