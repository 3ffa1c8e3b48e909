/*
 * Forwards report, event and click calls to Statistics.record, and builds the event ids for the
 * chart's period and technique buttons.
 */
package unnamed;

import java.util.HashMap;

/** Statistics reported under this name are recorded by {@link Statistics}. */
public class StatisticsReporter {

    public static void reportEvent(int type, int id, Object extra, int count, String name) {
        // The counted id is name, a dot and id, so name "quote" with id 5 gives "quote.5". The
        // tally grows by one whatever count is.
        Statistics.record(type, name + "." + id, extra);
    }

    public static void report(int type, String eventId, String action, String label, HashMap<String, String> params) {
        // Records eventId.action, such as "menu.open", with the params map as the logged extra. A
        // null action gives "menu.null".
        Statistics.record(type, eventId + "." + action, params);
    }

    public static void report(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void report(int type, String eventId, Object extra) {
        Statistics.record(type, eventId, extra);
    }

    public static void report(String eventId) {
        Statistics.record(1, eventId, null);
    }

    public static void reportClick(String eventId) {
        Statistics.record(1, eventId, null);
    }

    public static void reportEvent(int type, String eventId, RuntimeParam param) {
        Statistics.record(type, eventId, param);
    }

    public static void reportEvent(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void sendEvent(int type, String eventId, Object extra) {
        Statistics.record(type, eventId, extra);
    }

    /** The event id of a k-line period's button. */
    public static String getPeriodEventId(int periodId) {
        // getPeriodEventId(3) gives "period_3", and the same id is built every time, so repeated
        // presses share one tally.
        return "period_" + periodId;
    }

    /** The event id of a technique's button. */
    public static String getTechEventId(int techId) {
        return "tech_" + techId;
    }

    public static void reportEventWithParam(int type, String eventId, boolean flag, Object stock, Object extra, Object param) {
        Statistics.record(type, eventId, param);
    }
}
