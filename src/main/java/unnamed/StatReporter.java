/*
 * Forwards each report and send call to Statistics, so every call ends in one locally counted
 * record. Numeric ids become their decimal text: report(3, 42) and reportPage(3, 42) both count
 * the id "42" under type 3 and share one tally.
 */
package unnamed;

import java.util.HashMap;

import android.content.Context;

/** Statistics reported under this name are recorded by {@link Statistics}. */
public class StatReporter {

    public static HashMap<String, String> buildParams(Context context) {
        // Returns the same fresh map as StatHelper.params; nothing is cached here.
        return StatHelper.params(context);
    }

    public static void report(String eventId) {
        Statistics.record(1, eventId, null);
    }

    public static void report(int type, int id) {
        Statistics.record(type, String.valueOf(id), null);
    }

    public static void reportClick(int type, String eventId, Object extra) {
        Statistics.record(type, eventId, extra);
    }

    public static void reportEvent(String eventId) {
        Statistics.record(1, eventId, null);
    }

    public static void reportPage(int type, int pageId) {
        Statistics.record(type, String.valueOf(pageId), null);
    }

    public static void sendClickEvent(String eventId) {
        Statistics.record(1, eventId, null);
    }

    public static void sendEvent(String eventId) {
        Statistics.record(1, eventId, null);
    }

    public static void sendEvent(int type, String eventId, Object extra) {
        Statistics.record(type, eventId, extra);
    }

    public static void sendJumpEvent(int type, String eventId, Object args) {
        Statistics.record(type, eventId, args);
    }

    /**
     * Each non-null element is counted once under type 1, and a null array records nothing.
     */
    public static void report(Object... eventIds) {
        Statistics.recordAll(eventIds);
    }
}
