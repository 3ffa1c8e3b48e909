/*
 * Collects the common statistics parameters and the page-id checks, and passes its report, track,
 * send and click calls on to Statistics.record or Statistics.recordAll. params builds a fresh map
 * from the build info and the signed-in user; getGlobalParams and StatReporter.buildParams both
 * return it. recordJump is the one forwarder that keeps state here: it stores the SourceInfo it is
 * given, and getSourceInfo returns that until the next jump.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics reported under this name are recorded by {@link Statistics}; this class also keeps
 * the stock context the statistics pages carry between them, and the common parameters.
 */
public class StatHelper {

    /** The frame ids of the intraday (fenshi) and candlestick (kline) pages, as CurveLayout names them. */
    private static final int[] FENSHI_PAGES = {2205, 2210, 2214, 2215, 2223, 2224};
    /**
     * The lookups below scan these arrays linearly. For example, isFenShiPage(2214) is true and
     * isKLinePage(2214) is false, and an id in neither array is neither kind of page.
     */
    private static final int[] KLINE_PAGES = {2217, 2226};

    static StockContext stockContext;
    static StockContext nextContext;
    /**
     * Null until the first recordJump. Each jump overwrites it, so getSourceInfo gives the most
     * recent source.
     */
    private static SourceInfo sourceInfo;

    /**
     * Returns a new map on each call, so a caller may add keys without affecting others. On an SDK
     * 28 device with no signed-in user it holds platform=gphone, os=28, model and version, and no
     * userid key.
     */
    static HashMap<String, String> params(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "gphone");
        map.put("os", String.valueOf(Build.VERSION.SDK_INT));
        // String.valueOf turns a null model into the text "null" rather than a null value.
        map.put("model", String.valueOf(Build.MODEL));
        map.put("version", VersionHelper.getVersionPrefix());
        String userId = UserInfo.currentUserId();
        if (userId != null) {
            map.put("userid", userId);
        }
        return map;
    }

    /** Records that a page was shown. */
    static void page(String pageName, Object stock) {
        Statistics.setCurrentPageName(pageName);
        // The current page is set before recording, so this record's log line already names the
        // new page. This uses type 0, whereas Statistics.page uses type 1. A ReportEvent passed as
        // stock becomes Statistics' current event.
        Statistics.record(0, pageName, stock);
    }

    public static Map<String, String> getGlobalParams(Context context) {
        return params(context);
    }

    public static SourceInfo getSourceInfo() {
        return sourceInfo;
    }

    public static boolean isFenShiPage(int pageId) {
        for (int id : FENSHI_PAGES) {
            if (id == pageId) {
                return true;
            }
        }
        return false;
    }

    public static boolean isKLinePage(int pageId) {
        for (int id : KLINE_PAGES) {
            if (id == pageId) {
                return true;
            }
        }
        return false;
    }

    public static void onEvent(String eventId, boolean flag) {
        Statistics.record(1, eventId, null);
    }

    public static void recordClick(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void recordJump(int type, String eventId, boolean flag, Object stock, Object extra, SourceInfo source) {
        sourceInfo = source;
        Statistics.record(type, eventId, source);
    }

    public static void reportCbas(String eventId, boolean flag) {
        Statistics.record(1, eventId, null);
    }

    public static void reportClick(String eventId, boolean flag) {
        Statistics.record(1, eventId, null);
    }

    public static void reportEvent(Object... eventIds) {
        Statistics.recordAll(eventIds);
    }

    public static void reportEvent(String eventId, boolean flag) {
        Statistics.record(1, eventId, null);
    }

    public static void sendClick(String eventId, boolean flag) {
        Statistics.record(1, eventId, null);
    }

    /**
     * The stored tally still grows by one per call, and count only reaches the log line. For
     * example, sendClickCount("x", 5) adds 1 to x and logs extra=5.
     */
    public static void sendClickCount(String eventId, int count) {
        Statistics.record(1, eventId, count);
    }

    public static void sendClickEvent(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void track(int type, String eventId, boolean flag, Object stock, Object extra, Object event) {
        Statistics.record(type, eventId, event);
    }

    public static void trackAction(int type, String eventId, Object extra, boolean flag) {
        Statistics.record(type, eventId, extra);
    }

    public static void sendClickStat(int type, String eventId, boolean flag, Object extra, Object stock, SourceInfo source) {
        Statistics.record(type, eventId, extra);
    }

    /** The object (item) that the next recorded event is about. */
    public static void setObjectId(String objectId) {
        Statistics.setCurrentObjectName(objectId);
    }
}
