package unnamed;

/**
 * The margin-trading pages' state: the status tip that shows, whether the credit page shows, the
 * simple layout, and how often the pages may refresh.
 */
public class RzrqManager {

    /** The least time between two refreshes of a margin page, in milliseconds. */
    public static final long REFRESH_INTERVAL = 3000;

    private static final RzrqManager INSTANCE = new RzrqManager();

    private Object statusTip;
    private boolean creditPageShown;
    private boolean simpleMode;

    public static RzrqManager getInstance() {
        return INSTANCE;
    }

    /** Shows status (the trading part's RzrqStatus) as the tip of the margin pages. */
    public void showStatusTip(Object status) {
        statusTip = status;
    }

    public void dismissTip() {
        statusTip = null;
    }

    /** Shows the credit account's first page (the margin first page, 2890), which logs the account in itself. */
    public void showCreditPage(boolean show) {
        creditPageShown = show;
        if (show) {
            com.evtanix.middleware.MiddlewareProxy.executorAction(new ActionRequest(0, 2890));
        }
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    /** Whether a page last refreshed at lastRefreshTime may refresh again now. */
    public boolean checkRefreshInterval(long lastRefreshTime) {
        return System.currentTimeMillis() - lastRefreshTime >= REFRESH_INTERVAL;
    }
}
