package unnamed;

/**
 * Which quote page shows a stock (AppContext.getQuoteProvider): from a quote page, the stock page
 * (2205) for a stock and the index page (2210) for an index; another page stays itself.
 */
public class QuoteProvider {

    public static final int TYPE_STOCK = 0;
    public static final int TYPE_INDEX = 1;
    public static final int STOCK_PAGE = 2205;
    public static final int INDEX_PAGE = 2210;

    public int resolvePageId(int pageId, int stockType) {
        if (pageId != STOCK_PAGE && pageId != INDEX_PAGE) {
            return pageId;
        }
        return stockType == TYPE_INDEX ? INDEX_PAGE : STOCK_PAGE;
    }
}
