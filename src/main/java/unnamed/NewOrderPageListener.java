package unnamed;

/**
 * The condition-order page (3031, NewOrderPage) as its setting page reaches it: the order being
 * set up, the page shown (0 the setting page, 1 the order page), the quote of the stock.
 */
public interface NewOrderPageListener {

    OrderRequestParams getUploadData();

    void setCanGoPlacePage(boolean canGo);

    void gotoPage(int page);

    void reSetFocus(boolean hasFocus);

    void requestHangqingInfo();

    void clearStockInfo();

    void finishHangqingInfo();

    /** The status of the order being changed (from the my-orders list), empty for a new one. */
    String getStatus();

    void setCondition(ConditionItem condition);
}
