package unnamed;

/**
 * Browsing statistics of the web pages: the page that is being browsed, the page the browsing
 * started from, how the page was left (1 a link, 2 back), and click events, written to the log.
 */
public final class StatisticsManager {

    /** Ids of the app's own pages start with this prefix. */
    static final String INTERNAL_PREFIX = "g_";

    private static BrowsePage browsePage;
    private static BrowsePage startPage;
    private static int leaveType;

    private StatisticsManager() {
    }

    public static synchronized BrowsePage getBrowsePage() {
        return browsePage;
    }

    public static synchronized void setBrowsePage(BrowsePage page) {
        browsePage = page;
    }

    public static synchronized BrowsePage getStartPage() {
        return startPage;
    }

    public static synchronized void setStartPage(BrowsePage page) {
        startPage = page;
    }

    public static boolean isInternalPage(String pageId) {
        return pageId != null && pageId.startsWith(INTERNAL_PREFIX);
    }

    public static synchronized void setLeaveType(int type) {
        leaveType = type;
    }

    /** Records that the browsed page is left, then forgets it. */
    public static synchronized void onPageLeave() {
        if (browsePage != null) {
            Logger.info("Statistics", "leave " + browsePage.getPageName() + " tag=" + browsePage.getPageTag()
                    + " type=" + leaveType + " fromOther=" + browsePage.fromOtherPage);
        }
        browsePage = null;
        leaveType = 0;
    }

    public static void sendClickEvent(int type, String event, String target, boolean immediately) {
        Logger.info("Statistics", "click " + type + " " + event + (target == null ? "" : " -> " + target)
                + (immediately ? " (now)" : ""));
    }
}
