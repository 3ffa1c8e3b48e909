package unnamed;

/** An action that opens a stock's page (quote, chart ...) for a market. */
public class StockActionRequest extends ActionRequest {

    private final byte stockType;
    private final String market;

    public StockActionRequest(int actionType, int frameId, byte stockType, String market) {
        super(actionType, frameId);
        this.stockType = stockType;
        this.market = market;
    }

    public byte getStockType() {
        return stockType;
    }

    public String getMarket() {
        return market;
    }

    /** The action that opens frame for a stock of market. */
    public static ActionRequest create(int frameId, String market) {
        return new StockActionRequest(1, frameId, (byte) 1, market);
    }

    /** The name under which statistics record the page of frame for market: "frameId_market". */
    public static String getPageName(int frameId, String market) {
        return market == null || market.isEmpty() ? String.valueOf(frameId) : frameId + "_" + market;
    }
}
