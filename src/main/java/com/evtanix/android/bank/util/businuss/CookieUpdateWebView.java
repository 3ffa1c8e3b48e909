/*
 * Wraps a WebView built on the given activity: loadCookieUrl starts a load and the client tracks
 * whether the main frame failed. When the page finishes, the stored listener gets the outcome and
 * the URL.
 */
package com.evtanix.android.bank.util.businuss;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.android.bank.melretor.activity.FundCommunityBrowser;

/**
 * A web view that nobody sees, which loads the community's cookie page so that the page's cookies
 * are set; then it tells the listener whether the page loaded.
 */
public class CookieUpdateWebView {
    private final WebView webView;
    private FundCommunityBrowser cookieUpdateListener;
    /**
     * Reset at each page start and set only by main-frame errors, so a failing image or script
     * inside the page does not mark the load failed.
     */
    private boolean failed;

    public CookieUpdateWebView(FundCommunityBrowser activity) {
        webView = new WebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    failed = true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // With no listener set before the page finishes, the outcome is dropped, so
                // setCookieUpdateListener has to come before loadCookieUrl.
                if (cookieUpdateListener != null) {
                    cookieUpdateListener.cookieUpdated(!failed, url);
                }
            }
        });
    }

    public void loadCookieUrl(String url) { webView.loadUrl(url); }

    public void setCookieUpdateListener(FundCommunityBrowser cookieUpdateListener) { this.cookieUpdateListener = cookieUpdateListener; }
}
