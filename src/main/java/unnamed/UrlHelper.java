package unnamed;

/** The URLs of the statistics and the opened web pages (see UrlUtils). */
public final class UrlHelper {

    private UrlHelper() {
    }

    /** The statistics target of a page opened from frame frameId: target^frameId. */
    public static String addParam(String target, String frameId) {
        return target + "^" + frameId;
    }

    public static String buildStatUrl(String url, String frameId) {
        return addParam(url, frameId);
    }

    public static String getHttpRsid(String url, String rsid) {
        return UrlUtils.appendRsid(url, rsid);
    }

    public static void openUrl(String url, String title, int frameId) {
        UrlUtils.openWebPage(url, title, frameId);
    }

    /** A page whose address carries the "fontzoom" marker (its text follows the font size): opened the same way. */
    public static void openWebUrl(String url, String title, int frameId) {
        UrlUtils.openWebPage(url, title, frameId);
    }

    public static void openFontZoomPage(String url, String title, int frameId) {
        openWebUrl(url, title, frameId);
    }

    /** Fetches a statistics URL in the background; its answer is not read. */
    public static void requestUrl(Object context, String url) {
        HttpClient.request(new RequestParams(url), new ResponseListener() {
            @Override
            public void onData(byte[] data, String requested) {
            }

            @Override
            public void onError(Object error, String message) {
            }
        }, context, false);
    }
}
