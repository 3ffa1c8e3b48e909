package unnamed;

/** Reports the margin-trading first page's showing to the app's statistics. */
public class RzrqPageTracker {

    private static final RzrqPageTracker INSTANCE = new RzrqPageTracker();

    public static RzrqPageTracker getInstance() {
        return INSTANCE;
    }

    public void onPageShow() {
        Statistics.page("jiaoyi_rzrq");
    }
}
