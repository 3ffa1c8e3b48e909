/*
 * Static entry points that pass event reports on to Statistics.record and page reports on to
 * StatHelper.page. They also read and write the current and next stock contexts, which are kept as
 * static fields on StatHelper, so every caller sees the last value set. Methods without a type
 * argument report type 1. Every boolean flag parameter is ignored.
 */
package unnamed;

/** Statistics reported under this name are recorded by {@link Statistics}. */
public class BehaviorStatistics {

    public static void logAction(String eventId, StockContext context) {
        Statistics.record(1, eventId, context);
    }

    public static void logClick(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    /**
     * The stock and extra arguments are dropped. Only the context reaches Statistics.record, as in
     * sendEventWithParam.
     */
    public static void logCount(int type, String eventId, boolean flag, Object stock, Object extra, StockContext context) {
        Statistics.record(type, eventId, context);
    }

    public static void logPageView(String pageName, Object stock, boolean flag) {
        StatHelper.page(pageName, stock);
    }

    public static void onPageShow(String pageName, Object stock, boolean flag) {
        StatHelper.page(pageName, stock);
    }

    public static void recordPage(String pageName, Object stock, boolean flag) {
        StatHelper.page(pageName, stock);
    }

    public static void sendPageEvent(String pageName, Object stock, boolean flag) {
        StatHelper.page(pageName, stock);
    }

    /**
     * The numeric id is sent as its decimal string, so 42 becomes "42", with a null payload.
     */
    public static void record(int type, int id) {
        Statistics.record(type, String.valueOf(id), null);
    }

    public static void recordClick(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void recordEvent(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void reportClick(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void sendEvent(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void sendEventWithParam(int type, String eventId, boolean flag, Object stock, Object extra, StockContext context) {
        Statistics.record(type, eventId, context);
    }

    public static void sendJumpEvent(String eventId, int toPage, boolean flag) {
        // toPage goes in as the payload, boxed to an Integer, and the type is fixed at 1.
        Statistics.record(1, eventId, toPage);
    }

    public static StockContext getStockContext() {
        return StatHelper.stockContext;
    }

    public static StockContext getNextContext() {
        return StatHelper.nextContext;
    }

    public static void setStockContext(StockContext context) {
        StatHelper.stockContext = context;
    }

    public static void setCurrentContext(StockContext context) {
        StatHelper.stockContext = context;
    }

    public static void setNextContext(StockContext context) {
        StatHelper.nextContext = context;
    }

    /**
     * Stores the given context as the current one, exactly as setStockContext does. Only a null
     * argument leaves it empty.
     */
    public static void clearStockContext(StockContext context) {
        StatHelper.stockContext = context;
    }

    public static void reportEvent(String eventId, StockContext context, boolean flag) {
        Statistics.record(1, eventId, context);
    }

    /**
     * code is not forwarded. The report carries only the event id and the context, at type 1.
     */
    public static void trackEvent(String eventId, StockContext context, boolean flag, String code) {
        Statistics.record(1, eventId, context);
    }
}
