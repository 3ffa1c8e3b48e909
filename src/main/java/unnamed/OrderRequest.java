package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * Two uses under one name. A stock list as a quote page hands it to the next page (codes, names,
 * titles: lists of texts; the chosen row). And the request of the user's service orders of a type
 * (frame ORDER_FRAME_ID, page ORDER_PAGE_ID, text "reqtype=TYPE"), sent at once or with the next
 * flush, whose answer goes to the listener.
 */
public class OrderRequest implements StockListPair {

    public static final int ORDER_FRAME_ID = 2032;
    public static final int ORDER_PAGE_ID = 1020;

    private java.util.List<?> codes;
    private java.util.List<?> names;
    private StringList titles;
    private int index;
    private String requestType;
    private Object listener;

    @Override
    public StockList getCodes() {
        return StockList.of(codes);
    }

    /** The names: the titles where the list gave them so (SelfcodeTableLandscape). */
    @Override
    public StockList getNames() {
        return StockList.of(names != null ? names : titles);
    }

    public void setStockCodes(java.util.List<?> codes) {
        this.codes = codes;
    }

    public void setCodes(StringList codes) {
        this.codes = codes;
    }

    @SuppressWarnings("unchecked")
    public <T extends java.util.List<?>> T getStockCodes() {
        return (T) codes;
    }

    public void setStockNames(java.util.List<?> names) {
        this.names = names;
    }

    public void setNames(StringList names) {
        this.names = names;
    }

    @SuppressWarnings("unchecked")
    public <T extends java.util.List<?>> T getStockNames() {
        return (T) names;
    }

    public void setTitleList(StringList titles) {
        this.titles = titles;
    }

    /** The rows' codes under their titles (the names): the list's stock codes. */
    public void setSubtitleList(StringList subtitles) {
        this.codes = subtitles;
    }

    public int getStockIndex() {
        return index;
    }

    public void setStockIndex(int index) {
        this.index = index;
    }

    public void setSelectedIndex(int index) {
        this.index = index;
    }

    public void setPosition(int index) {
        this.index = index;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    /** The object that the answer goes to (by its instance id). */
    public void setListener(Object listener) {
        this.listener = listener;
    }

    private String text() {
        return "reqtype=" + requestType;
    }

    /** Sends the request now. */
    public void sendNow() {
        MiddlewareProxy.request(ORDER_FRAME_ID, ORDER_PAGE_ID, InstanceManager.getInstanceId(listener), text());
    }

    /** Keeps the request for the next flush. */
    public void request() {
        RequestSender.addToBuffer(ORDER_FRAME_ID, ORDER_PAGE_ID, InstanceManager.getInstanceId(listener), text());
    }
}
