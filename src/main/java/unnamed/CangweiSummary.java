package unnamed;

import java.util.List;

/** The holdings that the list has shown: the total that positions are measured against and the stocks. */
public class CangweiSummary {

    private final double totalAssets;
    private final List<?> stockList;

    public CangweiSummary(double totalAssets, List<?> stockList) {
        this.totalAssets = totalAssets;
        this.stockList = stockList;
    }

    public double getTotalAssets() {
        return totalAssets;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getStockList() {
        return (List<T>) stockList;
    }
}
