package unnamed;

/** The session of the stock app's pages, as the page controls see it (AppContext is it). */
public interface AppSession {

    /** Where the controls send their requests. */
    EqRequestDispatcher getRequester();

    /** Where the controls post their requests (the same dispatcher). */
    EventBus getEventBus();

    StockTable getStockTable();

    QuoteProvider getQuoteProvider();

    /** The page that the frame manager shows now. */
    Page getCurrentPage();
}
