package unnamed;

/** A stock's quote page from a product's holdings (see StockDetailHelper). */
public class StockPageLauncher {
    private final StockDetailHelper page;

    public StockPageLauncher(android.support.v4.app.FragmentActivity activity, String code, String name) {
        page = new StockDetailHelper(activity, code, name);
    }

    public void launch() { page.show(true); }
}
