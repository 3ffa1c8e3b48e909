package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The pages' URLs: the server's URL of a path, the statistics parameter that a tracked URL
 * carries (rsid), the frame that a URL names (frameid), a placeholder filled in, and a web page opened in a frame (the URL as
 * the page's parameter of type WEB_URL_PARAM).
 */
public final class UrlUtils {

    /** The page parameter type that carries a web page's URL. */
    public static final int WEB_URL_PARAM = 19;
    public static final String PLACEHOLDER = "%s";

    private UrlUtils() {
    }

    /** url with the app's common request parameters. */
    public static String createBasicGetStringURL(android.content.Context context, String url) {
        return CommonUtils.appendRequestParams(url, context);
    }

    public static String buildServerUrl(String path) {
        return StringUtils.buildUrl(path);
    }

    /** url with the query parameter name=value added. */
    private static String addQuery(String url, String name, String value) {
        if (url == null) {
            return null;
        }
        return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
    }

    public static String appendRsid(String url, String rsid) {
        return addQuery(url, "rsid", rsid);
    }

    /** The frame id that url names (its frameid parameter), else defaultFrameId. */
    public static String getFrameId(String url, String defaultFrameId) {
        if (url != null) {
            for (String part : url.substring(url.indexOf('?') + 1).split("&")) {
                if (part.startsWith("frameid=") && part.length() > 8) {
                    return part.substring(8);
                }
            }
        }
        return defaultFrameId;
    }

    /** url with its placeholder (%s) filled with value. */
    public static String replacePlaceholder(String url, String value) {
        return url == null ? null : url.replace(PLACEHOLDER, value);
    }

    /** Opens url in the web page frame frameId. */
    public static void openWebPage(String url, String title, int frameId) {
        ActionRequest action = new ActionRequest(1, frameId);
        action.setParam(new ActionParam(WEB_URL_PARAM, new BrowserEntity(title, url)));
        MiddlewareProxy.executorAction(action);
    }

    public static void openPage(String url, String title, int frameId) {
        openWebPage(url, title, frameId);
    }
}
