package unnamed;

/** A stock of the watch list settings: its name and code. */
public class SelfStockItem extends EqModel {

    private String stockName;
    private String stockCode;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /** A stock with a code to show. */
    public boolean hasData() {
        return stockCode != null && stockCode.length() > 0;
    }
}
