package unnamed;

/** Holds the search box's recommendation (SearchResult) that the first page's configuration brought. */
public class SearchManager {

    private static final SearchManager INSTANCE = new SearchManager();

    private volatile SearchResult result;

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public SearchResult getResult() {
        return result;
    }

    public void setResult(SearchResult result) {
        this.result = result;
    }
}
