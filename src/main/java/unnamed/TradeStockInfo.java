package unnamed;

/** A stock that a trading page holds as the current one; its refresh flag asks for its quote again. */
public class TradeStockInfo extends StockInfo {

    private boolean refreshFlag;

    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public boolean isRefreshFlag() {
        return refreshFlag;
    }
}
