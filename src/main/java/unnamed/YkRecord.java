package unnamed;

/**
 * One row of a stock's holding detail (持仓明细, the data server's dataserver_chicangjcmx): a trade
 * of the holding with its date, type (1 buy, 2 sell, 6 dividend, 16 bonus shares) and figures. The
 * list's rows (OptRecord) and the answer's records (MingXiItem) are this row.
 */
public class YkRecord {

    protected String stockCode;
    protected String stockName;
    protected String market;
    protected String date;
    protected String startDate;
    protected String typeName;
    protected String tips;
    protected int type;
    protected int status;
    /** The deal's price, volume and the shares held after it. */
    protected double price;
    protected long volume;
    protected long totalVolume;
    /** The average cost after the deal, the day's high and low, and the deal's realized profit. */
    protected double avgPrice;
    protected double highPrice;
    protected double lowPrice;
    protected double yingKui;

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public String getMarket() {
        return market;
    }

    public String getDate() {
        return date;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTips() {
        return tips;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public double getPrice() {
        return price;
    }

    public long getVolume() {
        return volume;
    }

    public long getTotalVolume() {
        return totalVolume;
    }

    public double getAvgPrice() {
        return avgPrice;
    }

    public double getHighPrice() {
        return highPrice;
    }

    public double getLowPrice() {
        return lowPrice;
    }

    public double getYingKui() {
        return yingKui;
    }
}
