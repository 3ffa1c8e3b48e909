/*
 * Keeps a per-id tally of reported events in a settings file, together with the shared page,
 * object and event context that reporting helpers across the app read. Every recording method,
 * whatever its name, ends in record(int, String, Object) or recordAll, which logs the event and
 * increments its count. The current page is set through setCurrentPageName or page, and the
 * current object through setCurrentObjectName. The current event changes only as a side effect of
 * record receiving a ReportEvent extra. The getters expose these three values under several names,
 * so they always reflect whatever was set or recorded last, by any caller.
 */
package unnamed;

import android.content.Context;

/**
 * The app's behaviour statistics (CBAS), recorded on this device only: each reported event id is
 * logged and counted in the settings file {@link #RECORD_FILE} (key: event id, value: how many
 * times it was reported). There is no analytics server. The many report/send/log names of the
 * callers are one record each; the current page, object and event they refer to are kept here.
 */
public class Statistics {

    /** The settings file that holds the count of each recorded event id. */
    public static final String RECORD_FILE = "_sp_cbas_records";

    private static final String TAG = "Statistics";

    /**
     * Starts as "", and the setters map null to "", so the getters below never return null for the
     * page or the object.
     */
    private static String currentPageName = "";
    private static String currentObjectName = "";
    /**
     * Null until record first receives a ReportEvent extra. Later extras of other types leave it
     * unchanged.
     */
    private static ReportEvent currentEvent;

    /** Records one event: its id with the page it happened on, and the count of that id. */
    public static void record(int type, String eventId, Object extra) {
        // A null id is neither logged nor counted, and the current event stays as it was even if
        // extra is a ReportEvent.
        if (eventId == null) {
            return;
        }
        // The extra is appended only when it is non-null, using its toString, for example "type=1
        // id=buy page=home extra=42".
        Logger.d(TAG, "type=" + type + " id=" + eventId + " page=" + currentPageName
                + (extra != null ? " extra=" + extra : ""));
        // Locking the class keeps each read and write of a count together, so two threads
        // recording the same id here both add to it: a stored 2 becomes 4, not 3. At
        // Integer.MAX_VALUE the int addition wraps to Integer.MIN_VALUE.
        synchronized (Statistics.class) {
            // The default of 0 means the first record of an id stores 1.
            int count = SpHelper.getInt(RECORD_FILE, eventId, 0);
            SpHelper.putInt(RECORD_FILE, eventId, count + 1);
        }
        // This is set after counting and only for ReportEvent extras, which is how the jump
        // helpers below make their target readable through getExtraParam.
        if (extra instanceof ReportEvent) {
            currentEvent = (ReportEvent) extra;
        }
    }

    /**
     * Each non-null element becomes its String.valueOf text and is counted under type 1.
     * Duplicates count each time, so {"a", 3, "a"} adds 2 to "a" and 1 to "3". Null elements and a
     * null array are skipped.
     */
    static void recordAll(Object[] ids) {
        if (ids == null) {
            return;
        }
        for (Object id : ids) {
            if (id != null) {
                record(1, String.valueOf(id), null);
            }
        }
    }

    /**
     * getCbasPrefix, getPageId, getSource and getJumpSource all return the same current page name,
     * and getJumpChannel and getAccount return the current object name.
     */
    public static String getCbasPrefix() {
        return currentPageName;
    }

    public static String getPageId() {
        return currentPageName;
    }

    /** A page shown: it becomes the current page, and its name is recorded like an event. */
    public static void page(String pageName) {
        // Setting the page first means the record's own log line already shows the new page.
        setCurrentPageName(pageName);
        record(1, pageName, null);
    }

    public static void setCurrentPageName(String pageName) {
        currentPageName = pageName != null ? pageName : "";
    }

    public static void setCurrentObjectName(String objectName) {
        currentObjectName = objectName != null ? objectName : "";
    }

    public static ReportEvent getCurrentEvent() {
        return currentEvent;
    }

    /** Where the user came from: the current page, and the object on it. */
    public static String getSource() {
        return currentPageName;
    }

    public static String getJumpChannel() {
        return currentObjectName;
    }

    public static String getJumpSource(Context context) {
        return currentPageName;
    }

    public static String getExtraParam() {
        // Falls back to "" when no ReportEvent has been recorded yet or when its target page is
        // null.
        return currentEvent != null && currentEvent.getToPage() != null ? currentEvent.getToPage() : "";
    }

    public static String getAccount() {
        return currentObjectName;
    }

    /**
     * Every forwarder below passes exactly one object on as the extra, and those without a type
     * parameter record under type 1. Which argument becomes the extra matters, because only a
     * ReportEvent extra changes the current event.
     */
    public static void logCbas(int type, String eventId, Object stock, boolean flag) {
        record(type, eventId, stock);
    }

    public static void logCbasClick(int type, String eventId, Object stock) {
        record(type, eventId, stock);
    }

    public static void logEvent(int type, String eventId, ReportEvent event, boolean flag) {
        record(type, eventId, event);
    }

    public static void logEvent(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    /** A click that opens a page: the event with its jump target, type the target's parameter type. */
    public static void logEvent(String eventId, ReportEvent event, boolean flag, String type) {
        record(1, eventId, event);
    }

    public static void logEvents(Object... eventIds) {
        recordAll(eventIds);
    }

    /**
     * The status number itself is the counted id, so logStatus(2, 5) adds one to "5" and shares
     * that tally with any other call that records "5".
     */
    public static void logStatus(int type, int status) {
        record(type, String.valueOf(status), null);
    }

    public static void logView(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void onClickEvent(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void onEvent(String eventId) {
        record(1, eventId, null);
    }

    public static void onEvent(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    public static void record(String eventId) {
        record(1, eventId, null);
    }

    public static void record(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    public static void recordAction(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void recordClick(String eventId) {
        record(1, eventId, null);
    }

    public static void recordClick(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    public static void recordClickEvent(String eventId) {
        record(1, eventId, null);
    }

    public static void recordCount(int type, String eventId, Object extra) {
        record(type, eventId, extra);
    }

    public static void recordEvent(String eventId, Object extra, boolean flag) {
        record(1, eventId, extra);
    }

    public static void recordEvent(String eventId, Object extra) {
        record(1, eventId, extra);
    }

    public static void recordEvent(String eventId, int type, Object extra, boolean flag, String code) {
        record(type, eventId, extra);
    }

    public static void recordStockSearch(String key, String code) {
        // The search key is the counted id and the code goes along as the extra, so codes are
        // logged but not tallied.
        record(1, key, code);
    }

    public static void report(String eventId) {
        record(1, eventId, null);
    }

    public static void report(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void reportAction(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void reportCbas(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    public static void reportCbas(int type, String eventId, boolean flag, Object stock, Object event) {
        record(type, eventId, event);
    }

    public static void reportCbasWithEvent(String eventId, ReportEvent event, boolean flag) {
        record(1, eventId, event);
    }

    public static void reportClick(String eventId, Object extra) {
        record(1, eventId, extra);
    }

    public static void reportClick(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void reportClick(int type, String eventId, Object extra) {
        record(type, eventId, extra);
    }

    public static void reportClickEvent(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void reportEvent(int type, String eventId, ReportEvent event) {
        record(type, eventId, event);
    }

    public static void reportEvent(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    public static void reportJump(String eventId, int type, Object extra, boolean flag, String code) {
        record(type, eventId, extra);
    }

    /**
     * In each six-argument form the final argument is what record receives as the extra, so a
     * ReportEvent there becomes the current event.
     */
    public static void reportJump(int type, String eventId, boolean flag, Object stock, Object extra, ReportEvent event) {
        record(type, eventId, event);
    }

    public static void reportJumpCbas(int type, String eventId, boolean flag, Object stock, Object extra, ReportEvent event) {
        record(type, eventId, event);
    }

    public static void sendCbas(int type, String eventId, Object stock, boolean flag) {
        record(type, eventId, stock);
    }

    public static void sendCbasEvent(String eventId, int type, Object stock, boolean flag, Object event) {
        record(type, eventId, event);
    }

    public static void sendClick(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    public static void sendClick(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void sendClickCbas(String eventId) {
        record(1, eventId, null);
    }

    public static void sendClickEvent(String eventId, Object event, boolean flag) {
        record(1, eventId, event);
    }

    public static void sendClickEvent(int type, String eventId, Object stock, boolean flag) {
        record(type, eventId, stock);
    }

    public static void sendClickEvent(String eventId, boolean flag) {
        record(1, eventId, null);
    }

    public static void sendClickWithEvent(String eventId, ReportEvent event, boolean flag, Object extra) {
        record(1, eventId, event);
    }

    public static void sendClickWithStock(String eventId, StockInfo stock, boolean flag) {
        record(1, eventId, stock);
    }

    public static void sendEvent(String eventId) {
        record(1, eventId, null);
    }

    public static void sendEvent(String eventId, Object event, boolean flag, Object extra) {
        record(1, eventId, event);
    }

    public static void sendEvent(int type, String eventId, String extra) {
        record(type, eventId, extra);
    }

    public static void sendFunctionEvent(String eventId, Object function, Object extra, boolean flag, String code) {
        record(1, eventId, function);
    }

    public static void sendIndexedEvent(int index, String eventId, Object extra) {
        record(1, eventId, extra);
    }

    public static void sendJumpEvent(String eventId, ReportEvent event, boolean flag) {
        record(1, eventId, event);
    }

    public static void sendSimpleEvent(String eventId) {
        record(1, eventId, null);
    }

    public static void setFlag(String eventId, boolean flag) {
        // The boolean is boxed and logged as extra=true or extra=false, and the tally for eventId
        // grows either way.
        record(1, eventId, flag);
    }

    public static void track(String eventId, Object extra) {
        record(1, eventId, extra);
    }

    public static void track(int type, String eventId, Object stock, boolean flag) {
        record(type, eventId, stock);
    }

    public static void reportPageAction(int type, String eventId, boolean flag, Object stock, Object extra, ReportEvent event) {
        record(type, eventId, event);
    }

    public static void reportPageClick(int type, String eventId, boolean flag, Object stock, Object extra, ProductStatInfo info) {
        record(type, eventId, info);
    }

    public static void reportPageJump(String eventId, ReportEvent event) {
        record(1, eventId, event);
    }

    public static void sendJumpClick(int type, String eventId, ReportEvent event, boolean flag) {
        record(type, eventId, event);
    }

    public static void reportItemClick(String eventId, ReportEvent event, boolean flag, Object params) {
        record(1, eventId, event);
    }

    /** The signed-in user's id, "" for the anonymous user. */
    public static String getUserId(Context context) {
        String id = UserInfo.currentUserId();
        return id == null ? "" : id;
    }

    /** Where the app was started from: the page the last event names. */
    public static String getLaunchParam(Context context) {
        // Returns the current page name, the same value as getSource.
        return getSource();
    }

    public static void reportAction(int type, String eventId, boolean flag, Object stock, Object extra, ReportEvent event) {
        record(type, eventId, event);
    }

    public static void recordJumpClick(String eventId, int toPage, Object stock, boolean flag, String code) {
        // The target page id becomes text (12 becomes "12") inside a new ReportEvent. record keeps
        // that as the current event, replacing any earlier one.
        record(1, eventId, new ReportEvent(String.valueOf(toPage)));
    }

    public static void sendJumpClick(String eventId, int toPage, Object stock, boolean flag, String code) {
        // Makes the same record as recordJumpClick, including the new current event.
        recordJumpClick(eventId, toPage, stock, flag, code);
    }

    public static void sendClickWithStock(String eventId, int toPage, Object stock, boolean flag, String code) {
        record(1, eventId, new ReportEvent(String.valueOf(toPage)));
    }

    public static void sendClickToPage(String eventId, int toPage, boolean flag) {
        record(1, eventId, new ReportEvent(String.valueOf(toPage)));
    }

    public static void record(String eventId, ReportEvent event) {
        record(1, eventId, event);
    }

    /** Counts a page's status (the page id and its state). */
    public static void recordEvent(int pageId, int state) {
        // The id joins both numbers with a dot, so (12, 3) becomes "12.3" and each page-and-state
        // pair has its own tally.
        record(1, pageId + "." + state, null);
    }

    public static void recordEvent(int type, String eventId, boolean flag, Object extra, Object stock, ReportEvent event) {
        record(type, eventId, event);
    }

    public static void report(String eventId, ReportEvent event, boolean flag) {
        record(1, eventId, event);
    }

    public static void sendClick(String eventId, ReportEvent event) {
        record(1, eventId, event);
    }

    public static void sendClickEvent(int type, String eventId, Object extra) {
        record(type, eventId, extra);
    }

    public static void sendEvent(int type, String eventId, Object extra, boolean flag) {
        record(type, eventId, extra);
    }

    public static void sendEvent(String eventId, String pageName, Object stock, boolean flag, String code) {
        record(1, eventId, stock);
    }

    public static void sendEvent(String eventId, ReportEvent event) {
        record(1, eventId, event);
    }
}
