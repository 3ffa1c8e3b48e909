package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.webviewjsinterface.JavaScriptInterfaceFactory;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadFinishedListener;
import unnamed.PageCallback;

/**
 * The stock app's web view: it loads the pages' URLs (loadCustomerUrl), tells its listeners when a
 * page starts and finishes, goes back in its history on Back and tells when nothing is left to go
 * back to, counts the URLs it shows and keeps its content above the soft keyboard.
 */
public class Browser extends WebView {

    // The stock app's JavaScript handlers, under their class names.
    static {
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("HXQuickTrade", "com.evtanix.android.component.webjs.HXQuickTrade");
        JavaScriptInterfaceFactory.mJavaScriptInterfaces.put("ThirdLoginFromWeb", "com.evtanix.android.component.webjs.ThirdLoginFromWeb");
    }

    /** The back stack is empty: the page that holds the browser closes. */
    public interface BackStackClearListener {
        void onBackStackCleared();
    }

    /** The same listener under its other name (onBackStackClear). */
    public interface onBackStackClearListener extends BackStackClearListener {
        void onBackStackClear();

        @Override
        default void onBackStackCleared() {
            onBackStackClear();
        }
    }

    public interface OnPageStartListener {
        void onPageStart();
    }

    public interface StopRefreshListener {
    }

    public interface TitleCallback {
    }

    private String customerUrl;
    private BackStackClearListener backStackClearListener;
    private OnPageStartListener pageStartListener;
    private LoadFinishedListener loadFinishedListener;
    private OnBrowserGoBackListener goBackListener;
    private PageCallback requestListener;
    /** The URLs shown, in order: a redirect's URL leaves again (popRedirectUrl). */
    private final List<String> urls = new ArrayList<>();
    private int startedCount;
    private int finishedCount;
    private ViewTreeObserver.OnGlobalLayoutListener softInputListener;

    public Browser(Context context) {
        super(context);
        init();
    }

    public Browser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Browser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.setWebViewClient(new BrowserClient(null));
        // The pages reach the app's JavaScript handlers through the bridge.
        WebviewJavaScriptBridge.getInstance().addJavascriptInterface(this);
    }

    /** The pages' own client still runs; the browser hears the page's start and end first. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new BrowserClient(client));
    }

    private class BrowserClient extends WebViewClient {
        private final WebViewClient delegate;
        private boolean loadFailed;

        BrowserClient(WebViewClient delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            if (pageStartListener != null) {
                pageStartListener.onPageStart();
            }
            if (delegate != null) {
                delegate.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissProgressBar();
            if (loadFinishedListener != null) {
                loadFinishedListener.onLoadFinished(url, view.getTitle());
            }
            if (requestListener != null && !loadFailed) {
                requestListener.onSucess(null);
            }
            if (delegate != null) {
                delegate.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            loadFailed = true;
            if (requestListener != null) {
                if (errorCode == ERROR_TIMEOUT) {
                    requestListener.onTimeOut();
                } else {
                    requestListener.onError();
                }
            }
            if (delegate != null) {
                delegate.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }

    /** Loads a page's URL; it is the browser's URL until another is loaded. */
    public void loadCustomerUrl(String url) {
        if (url == null) {
            return;
        }
        customerUrl = url;
        loadUrl(url);
    }

    /** The URL the browser was asked to load, else the "url" extra of the activity that shows it. */
    public String getCustomerUrl() {
        if (customerUrl != null) {
            return customerUrl;
        }
        Activity activity = activity();
        return activity == null || activity.getIntent() == null ? null : activity.getIntent().getStringExtra("url");
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Back: goes back in the history when it can (true). Otherwise the back stack is empty: the
     * go-back and back-stack listeners hear it, and false says that the browser did not go back.
     */
    public boolean onBackAction() {
        if (canGoBack()) {
            goBack();
            if (goBackListener != null) {
                goBackListener.onBrowserGoBack(!canGoBack());
            }
            return true;
        }
        if (goBackListener != null) {
            goBackListener.onBrowserGoBack(true);
        }
        if (backStackClearListener != null) {
            backStackClearListener.onBackStackCleared();
        }
        return false;
    }

    /**
     * Counts a URL: 0 when its page starts, 1 when it finishes. Each started URL is kept in the list
     * of shown URLs.
     */
    public void countUrl(int state, String url) {
        if (state == 0) {
            startedCount++;
            if (url != null && (urls.isEmpty() || !url.equals(urls.get(urls.size() - 1)))) {
                urls.add(url);
            }
        } else {
            finishedCount++;
        }
    }

    /** The last URL was a redirect that another page took over: it leaves the list of shown URLs. */
    public String popRedirectUrl() {
        return urls.isEmpty() ? null : urls.remove(urls.size() - 1);
    }

    /** A payment went through: the page hears it through its JavaScript "onPaySuccess". */
    public void notifyPaySuccess() {
        loadUrl("javascript:if(window.onPaySuccess){onPaySuccess();}");
    }

    /** The browser shows no progress bar of its own: nothing is left to hide. */
    public void dismissProgressBar() {
    }

    /**
     * Keeps the content above the soft keyboard: while the keyboard covers the lower part of the
     * window, the browser is padded by what it covers beyond offset.
     */
    public void registerListenerForSoftInput(final int offset) {
        removeSoftInputListener();
        softInputListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                int covered = getRootView().getHeight() - visible.bottom;
                int padding = covered > offset ? covered - offset : 0;
                if (getPaddingBottom() != padding) {
                    setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(softInputListener);
    }

    public void removeSoftInputListener() {
        if (softInputListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(softInputListener);
            softInputListener = null;
        }
    }

    /** The page that holds the browser closes: the listeners go and the web view is destroyed. */
    public void onRemove() {
        removeSoftInputListener();
        backStackClearListener = null;
        pageStartListener = null;
        loadFinishedListener = null;
        goBackListener = null;
        requestListener = null;
        destroy();
    }

    public void setBackStackClearListener(BackStackClearListener listener) {
        backStackClearListener = listener;
    }

    public void setOnpageStartListener(OnPageStartListener listener) {
        pageStartListener = listener;
    }

    public void setLoadFinishedListener(LoadFinishedListener listener) {
        loadFinishedListener = listener;
    }

    public void setOnBrowserGoBackListener(OnBrowserGoBackListener listener) {
        goBackListener = listener;
    }

    /** The page that waits for the browser's page: it hears success, a time-out or an error. */
    public void setRequestListener(PageCallback listener) {
        requestListener = listener;
    }
}
