/*
 * Funnels the pages' statistics calls into Statistics: each method records one event through
 * Statistics.record, except reportEvents and reportWithParams, which hand their whole argument
 * array to Statistics.recordAll. Methods that take no type record under type 1. Where a method
 * takes several objects, at most one of them reaches Statistics as the event's extra, and a
 * numeric id is turned into text first.
 */
package unnamed;

/** Statistics reported under this name are recorded by {@link Statistics}. */
public class CbasReporter {

    public static void report(String eventId, boolean flag) {
        Statistics.record(1, eventId, null);
    }

    public static void report(String eventId) {
        Statistics.record(1, eventId, null);
    }

    /**
     * The general form: type, id and extra pass on unchanged; the shorter overloads above fix type
     * to 1 and extra to null.
     */
    public static void report(int type, String eventId, Object extra) {
        Statistics.record(type, eventId, extra);
    }

    public static void report(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    /**
     * The id becomes its decimal text: report(2, 1234) records type 2 under event id "1234".
     */
    public static void report(int type, int id) {
        Statistics.record(type, String.valueOf(id), null);
    }

    public static void report(String eventId, ReportEvent event, boolean flag) {
        Statistics.record(1, eventId, event);
    }

    public static void reportAction(int type, String eventId, StockInfo stock) {
        Statistics.record(type, eventId, stock);
    }

    /**
     * The event id is "back." plus the page id: page 2205 records "back.2205" under type 1.
     */
    public static void reportBack(int pageId) {
        Statistics.record(1, "back." + pageId, null);
    }

    public static void reportClick(String eventId) {
        Statistics.record(1, eventId, null);
    }

    /** A click that opens another page (info: the page and its address), recorded like reportJumpAction. */
    public static void reportClick(int type, String eventId, boolean flag, Object extra, Object stock, ProductStatInfo info) {
        // Of the four objects only info is recorded, as the extra.
        Statistics.record(type, eventId, info);
    }

    public static void reportEvent(String eventId, int type) {
        Statistics.record(type, eventId, null);
    }

    /**
     * The arguments go on to recordAll as one array, with no type of their own.
     */
    public static void reportEvents(Object... eventIds) {
        Statistics.recordAll(eventIds);
    }

    public static void reportPage(String eventId, StockInfo stock, boolean flag) {
        Statistics.record(1, eventId, stock);
    }

    public static void reportWithJumpType(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void reportWithParams(Object... eventIds) {
        Statistics.recordAll(eventIds);
    }

    public static void sendCbas(String eventId, ProductStatInfo event, boolean flag) {
        Statistics.record(1, eventId, event);
    }

    public static void sendClick(String eventId, boolean flag) {
        Statistics.record(1, eventId, null);
    }

    public static void sendClickEvent(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void sendEvent(int type, String eventId, Object extra) {
        Statistics.record(type, eventId, extra);
    }

    public static void sendEvent(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    /**
     * Only event, the last argument, is recorded as the extra.
     */
    public static void sendJumpEvent(int type, String eventId, boolean flag, Object stock, Object extra, Object event) {
        Statistics.record(type, eventId, event);
    }

    public static void sendClick(String eventId, int toPage, Object stock, boolean flag, String code) {
        // toPage travels as text inside a ReportEvent: toPage 2201 becomes ReportEvent("2201"),
        // type 1.
        Statistics.record(1, eventId, new ReportEvent(String.valueOf(toPage)));
    }

    public static void sendClick(String eventId, ProductStatInfo info, boolean flag) {
        Statistics.record(1, eventId, info);
    }

    public static void sendJumpCbas(String eventId, int toPage, Object stock, boolean flag, String name) {
        Statistics.record(1, eventId, new ReportEvent(String.valueOf(toPage)));
    }

    public static void reportJumpAction(int type, String eventId, boolean flag, Object extra, StockInfo stock, ProductStatInfo info) {
        Statistics.record(type, eventId, info);
    }
}
