package unnamed;

/**
 * The K-line page's layout: the sizes of its parts, the weights that share the height between the
 * K line and its indicators (large screens give the indicators more), the dimensions of the chart
 * (dimens, by index), and which request ids and pages are of the time-share and the K line.
 */
public final class KlineConfig {

    /** Request ids: time-share 1201-1299, K line 1301-1399. */
    public static final int FENSHI_FIRST = 1201;
    public static final int FENSHI_LAST = 1299;
    public static final int KLINE_FIRST = 1301;
    public static final int KLINE_LAST = 1399;

    public static final int[] SIZES = new int[55];
    public static final int[] WEIGHTS = {3, 1};
    public static final int[] LARGE_WEIGHTS = {3, 1, 1};
    public static final int[] dimens = new int[40];

    private KlineConfig() {
    }

    public static boolean isFenshiRequestId(int requestId) {
        return requestId >= FENSHI_FIRST && requestId <= FENSHI_LAST;
    }

    public static boolean isKlineRequestId(int requestId) {
        return requestId >= KLINE_FIRST && requestId <= KLINE_LAST;
    }

    /** Pages that show the K line: those of K-line request ids. */
    public static boolean isSupportedPage(int pageId) {
        return isKlineRequestId(pageId);
    }
}
