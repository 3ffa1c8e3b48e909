package com.evtanix.android.webviewjsinterface;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge between web pages and the app's handlers. A page calls
 * window.WebViewJavascriptBridge.callHandler(name, data); the bridge makes the handler that
 * JavaScriptInterfaceFactory names for it (a BaseJavaScriptInterface) and hands it the call on the
 * main thread. A handler's answer reaches the page as
 * WebViewJavascriptBridge_callback(name, result); answers that come before the page finished
 * loading wait until it has (onWebviewPageLoadFinish).
 */
public class WebviewJavaScriptBridge {

    /** The name under which the page finds the bridge. */
    public static final String JS_NAME = "WebViewJavascriptBridge";
    private static final WebviewJavaScriptBridge INSTANCE = new WebviewJavaScriptBridge();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebView shownWebView;
    private boolean pageLoaded;
    private final List<String> pendingScripts = new ArrayList<>();

    public static WebviewJavaScriptBridge getInstance() {
        return INSTANCE;
    }

    /** What the page reaches: callHandler(name, data). */
    public static final class PageSide {
        private final WebView webView;

        PageSide(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void callHandler(final String name, final String data) {
            INSTANCE.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    INSTANCE.handle(webView, name, data);
                }
            });
        }
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PageSide(webView), JS_NAME);
    }

    /** Makes the handler of name and hands it the call; false when no handler has that name. */
    public boolean handle(WebView webView, String name, String data) {
        String className = JavaScriptInterfaceFactory.mJavaScriptInterfaces.get(name);
        if (className == null) {
            return false;
        }
        try {
            BaseJavaScriptInterface handler = (BaseJavaScriptInterface) Class.forName(className)
                    .getDeclaredConstructor().newInstance();
            handler.onEventAction(webView, name, data);
            return true;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w("WebviewJavaScriptBridge", "handler " + name, e);
            return false;
        }
    }

    /** A handler's answer to the page that called it. */
    public void callBack(WebView webView, String name, JSONObject result) {
        WebView target = webView != null ? webView : shownWebView;
        if (target == null) {
            return;
        }
        String script = "javascript:" + JS_NAME + "_callback(" + JSONObject.quote(name) + ","
                + (result == null ? "null" : result.toString()) + ")";
        synchronized (pendingScripts) {
            if (target == shownWebView && !pageLoaded) {
                pendingScripts.add(script);
                return;
            }
        }
        target.loadUrl(script);
    }

    /** The web view that shows now; its page starts loading. */
    public void onWebviewShow(WebView webView) {
        synchronized (pendingScripts) {
            shownWebView = webView;
            pageLoaded = false;
            pendingScripts.clear();
        }
    }

    /** The shown page finished loading: the answers that waited for it go to it. */
    public void onWebviewPageLoadFinish() {
        List<String> scripts;
        WebView target;
        synchronized (pendingScripts) {
            pageLoaded = true;
            scripts = new ArrayList<>(pendingScripts);
            pendingScripts.clear();
            target = shownWebView;
        }
        if (target != null) {
            for (String script : scripts) {
                target.loadUrl(script);
            }
        }
    }

    public void onWebviewPageRemove(WebView webView) {
        synchronized (pendingScripts) {
            if (shownWebView == webView) {
                shownWebView = null;
                pendingScripts.clear();
            }
        }
    }
}
