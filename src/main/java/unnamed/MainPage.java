package unnamed;

/** A main page with sub-pages (the stock label keeps a stock list for its sub-pages 2 and others). */
public class MainPage extends Page {

    private final int subPageIndex;

    public MainPage(int pageId, int subPageIndex) {
        super(pageId);
        this.subPageIndex = subPageIndex;
    }

    public int getSubPageIndex() {
        return subPageIndex;
    }
}
