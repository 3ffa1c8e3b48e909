package com.evtanix.middleware;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.param.EQParam;

import unnamed.ActionParam;
import unnamed.StockInfo;

/**
 * The app's own links (client.html?action=...^key=value^...), as web pages and the first page's
 * nodes give them: "ymtz" opens a page by its frame id (webid) or a web page (url) in the common
 * browser (frame 2804), "JumpApplication" starts another app by its package, "webout" opens the
 * system's browser, "webpage" the common browser. Plain web addresses open in the common browser
 * when no web view shows them; tel:, sms: and mailto: go to the system.
 */
public class HxURLIntent {

    /**
     * A web view's client that hands the app's links to HxURLIntent; it hears the app's links that
     * HxURLIntent does not run itself (close_window, changeUser ...): the link, its "^"-separated
     * parts and the activity. True when it handled the link.
     */
    public interface UrlCommandListener {
        default boolean onUrlCommand(String url, String[] strArray, Context context) {
            return false;
        }
    }

    public static final String CLIENT_COMMAND = "client.html?";
    public static final String ACTION_PAGE_JUMP = "action=ymtz";
    public static final String ACTION_JUMP_APP = "action=JumpApplication";
    public static final String ACTION_JUMP_SDK = "action=JumpSDK";
    public static final String ACTION_WEB_PAGE = "action=webpage";
    public static final String ACTION_WEB_OUT = "action=webout";
    public static final String ACTION_PLUGIN = "action=ijijin";
    /** The common browser's frame. */
    public static final int FRAME_COMMON_BROWSER = 2804;

    private boolean supportClientCount;
    private boolean supportAliPay;
    private String methodName;
    private String apilayMethodName;

    public static boolean isJumpAppAction(String url) {
        return url != null && url.contains(ACTION_JUMP_APP);
    }

    public static boolean isJumpSDKAction(String url) {
        return url != null && url.contains(ACTION_JUMP_SDK);
    }

    public static boolean isJumpWebAction(String url) {
        return url != null && url.contains(ACTION_WEB_PAGE);
    }

    public static boolean isJumpExplorerAction(String url) {
        return url != null && url.contains(ACTION_WEB_OUT);
    }

    public static boolean isJumpPluginAction(String url) {
        return url != null && url.contains(ACTION_PLUGIN);
    }

    /** Whether the address is a web address (http or https). */
    public boolean isHttpHeader(String url) {
        return url != null && (url.regionMatches(true, 0, "http://", 0, 7)
                || url.regionMatches(true, 0, "https://", 0, 8));
    }

    /** The address as the app opens it: it says that the app's phone client asks (platform=gphone). */
    public String generateGphoneUrl(String url) {
        if (url == null || url.contains("platform=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "platform=gphone";
    }

    /** The value of key in a link's "^"-separated key=value segments; null without it. */
    static String value(String url, String key) {
        int start = url.indexOf('?');
        for (String segment : url.substring(start + 1).split("\\^")) {
            if (segment.startsWith(key + "=")) {
                return segment.substring(key.length() + 1);
            }
        }
        return null;
    }

    public boolean urlLoading(WebView view, String url, Object host, UrlCommandListener listener,
                              Activity activity, Handler handler, boolean inApp) {
        return urlLoading(view, url, host, listener, activity, handler, inApp, null);
    }

    /**
     * Handles a link that a web view (view) or a page (view null) opens; true when it was the app's
     * link and is handled, false when the web view loads it as it is.
     */
    public boolean urlLoading(WebView view, String url, Object host, UrlCommandListener listener,
                              Activity activity, Handler handler, boolean inApp, String title) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.contains(CLIENT_COMMAND)) {
            return runCommand(url, activity, title)
                    || listener != null && listener.onUrlCommand(url, url.split("\\^"), activity);
        }
        if (isHttpHeader(url)) {
            if (view != null) {
                return false;
            }
            openInBrowser(title, url);
            return true;
        }
        if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
            return startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        return false;
    }

    private boolean runCommand(String url, Activity activity, String title) {
        if (url.contains(ACTION_PAGE_JUMP)) {
            String webId = value(url, "webid");
            String address = value(url, "url");
            int frameId = FRAME_COMMON_BROWSER;
            if (webId != null) {
                try {
                    frameId = Integer.parseInt(webId.trim());
                } catch (NumberFormatException e) {
                    return false;
                }
            }
            ActionParam action = new ActionParam(ActionParam.ACTION_PUSH, frameId);
            String stockCode = value(url, "stockcode");
            if (address != null) {
                action.setParam(new EQParam(EQParam.PARAM_TYPE_URL,
                        CommonBrowserLayout.createCommonBrowserEnity(title, address)));
            } else if (stockCode != null) {
                // A stock's page: the link's stock (its title the name) for all the page's components.
                ActionParam stock = new ActionParam(1, new StockInfo(title, stockCode, value(url, "marketid")));
                stock.prepare();
                action.setParam(stock);
            }
            MiddlewareProxy.executorAction(action);
            return true;
        }
        if (isJumpAppAction(url)) {
            String packageName = value(url, "packageName");
            if (activity == null || packageName == null) {
                return false;
            }
            Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            return launch != null && startActivity(activity, launch);
        }
        if (isJumpExplorerAction(url)) {
            String address = value(url, "url");
            return address != null && startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
        }
        if (isJumpWebAction(url)) {
            String address = value(url, "url");
            if (address == null) {
                return false;
            }
            openInBrowser(title, address);
            return true;
        }
        return false;
    }

    private static void openInBrowser(String title, String url) {
        ActionParam action = new ActionParam(ActionParam.ACTION_PUSH, FRAME_COMMON_BROWSER);
        action.setParam(new EQParam(EQParam.PARAM_TYPE_URL, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
        MiddlewareProxy.executorAction(action);
    }

    private static boolean startActivity(Activity activity, Intent intent) {
        if (activity == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            return false;
        }
    }

    /** A resource that the page loads: the app's links among them are run. */
    public void loadResource(WebView view, Activity activity, String url, UrlCommandListener listener) {
        if (url != null && url.contains(CLIENT_COMMAND)) {
            if (!runCommand(url, activity, null) && listener != null) {
                listener.onUrlCommand(url, url.split("\\^"), activity);
            }
        }
    }

    public boolean isSupportClientCount() {
        return supportClientCount;
    }

    public void setSupportClientCount(boolean support) {
        supportClientCount = support;
    }

    public boolean isSupportAliPay() {
        return supportAliPay;
    }

    public void setSupportAliPay(boolean support) {
        supportAliPay = support;
    }

    /** The page's JavaScript function that hears that the client counts its visits. */
    public String getMethodName() {
        return methodName;
    }

    /** The page's JavaScript function that hears that the client pays through Alipay. */
    public String getApilayMethodName() {
        return apilayMethodName;
    }
}
