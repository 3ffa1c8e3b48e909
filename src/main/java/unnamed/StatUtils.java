/*
 * Forwards usage events to Statistics.record, joining an event id and an item id with a dot where
 * both are given, so ("buy", "7") records "buy.7".
 */
package unnamed;

import android.content.Context;

/** Statistics reported under this name are recorded by {@link Statistics}. */
public class StatUtils {

    public static void onEvent(Context context, String eventId) {
        Statistics.record(1, eventId, null);
    }

    public static void onEvent(Context context, String eventId, String label, String extra) {
        Statistics.record(1, eventId, extra);
    }

    public static void recordEvent(String eventId, String id, int type) {
        // Concatenation turns a null part into "null", as in "buy.null", so these ids are never
        // null and are always counted.
        Statistics.record(type, eventId + "." + id, null);
    }

    public static void recordTypedEvent(int type, String eventId, String id) {
        Statistics.record(type, eventId + "." + id, null);
    }

    public static void reportClick(String eventId, String id, int type) {
        Statistics.record(type, eventId + "." + id, null);
    }

    public static void reportEvent(int type, String eventId, String id) {
        Statistics.record(type, eventId + "." + id, null);
    }
}
