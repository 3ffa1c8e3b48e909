package unnamed;

/**
 * A record of the holding detail's answer (StockInfoUtil.parseMingXiItem): a row of the list, with
 * its error code (0: the figures stand) and the count of trades of the holding.
 */
public class MingXiItem extends OptRecord {

    protected int errorCode;
    protected int tradeCount;

    public int getErrorCode() {
        return errorCode;
    }

    public int getTradeCount() {
        return tradeCount;
    }

    public long getDealVolume() {
        return volume;
    }

    public long getHoldVolume() {
        return totalVolume;
    }

    public String getDealPrice() {
        return ListUtils.formatPrice(price);
    }
}
