package unnamed;

/**
 * The two texts of a clicked cell: first and second (a stock's name and code, as the tables give
 * them; stockName and stockCode keep them under those names).
 */
public class CellClickInfo {

    public String first;
    public String second;
    public String stockName;
    public String stockCode;

    public CellClickInfo(String first, String second) {
        this.first = first;
        this.second = second;
        this.stockName = first;
        this.stockCode = second;
    }
}
