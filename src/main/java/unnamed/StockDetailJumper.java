package unnamed;

/** A held stock's quote page (see StockDetailHelper). */
public class StockDetailJumper {
    private final StockDetailHelper page;

    public StockDetailJumper(android.support.v4.app.FragmentActivity activity, String code, String name) {
        page = new StockDetailHelper(activity, code, name);
    }

    public void jump() { page.show(true); }
}
