package unnamed;

/**
 * Records the first pages' actions (statistics, counted locally by Statistics): a tab shown, and
 * the fund page's clicks, whose event id is the page's log id and what was clicked.
 */
public class ActionTracker {

    private final String eventId;

    private ActionTracker(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    /** Records the event. */
    public void send() {
        Statistics.record(eventId);
    }

    /** The first page's tab index shown, by a tab click (tabChanged) or by a swipe. */
    public static void trackPage(int page, boolean tabChanged) {
        Statistics.record(String.format("shouye.tab%d.%s", page, tabChanged ? "click" : "slide"));
    }

    /** The fund page's own event: its log id. */
    public static ActionTracker forPage(String logId) {
        return new ActionTracker(String.valueOf(logId));
    }

    /** The fund page's action name under its log id ("sousuo", "login" ...). */
    public static ActionTracker forAction(String logId, String action) {
        return new ActionTracker(logId + "." + action);
    }

    /** A module's click: the module's log id, then its suffix (".banner.1" ...). */
    public static ActionTracker build(String logId, Object model, String suffix) {
        return new ActionTracker(logId + suffix);
    }

    public static ActionTracker create(String logId, Object model, String suffix) {
        return build(logId, model, suffix);
    }

    @Override
    public String toString() {
        return eventId;
    }
}
