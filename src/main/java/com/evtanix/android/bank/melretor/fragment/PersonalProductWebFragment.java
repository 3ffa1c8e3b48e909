/*
 * Shows a web page in a WebView and switches among three views: a progress layout, a failure text
 * and the page itself. setRequestUrl stores the URL and a page index, and onCreateView loads that
 * URL through notifyUI, so setRequestUrl has to be called before the view is created. notifyUI
 * installs a WebViewClient whose callbacks share the isLoadUrlError flag to pick the failure or
 * success view when loading ends. onPause turns the stored page index into a page tag.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ActionRouter;
import unnamed.ResourceIds;
import unnamed.UrlHelper;

/**
 * 个人产品网页
 */
public class PersonalProductWebFragment extends BaseFragment {

    /** 加载动画 */
    private LinearLayout mProcessLayout = null;
    
    /** 加载失败 */
    private TextView mRequstFailText = null;

    /** 网页视图 */
    private WebView mWebView = null;

    private String mRequestUrl = null;
    
    /**
     * Set by both error callbacks and cleared at the start of each load; onPageFinished reads it
     * so that a page finishing after an error keeps the failure view.
     */
    private boolean isLoadUrlError = false;
    
    /**
     * Index given to setRequestUrl; onPause maps 0, 1 and 3 to page tags and sets no tag for any
     * other value, such as 2.
     */
    private int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.personal_product_web_layout, container, false);
        mProcessLayout = (LinearLayout) view.findViewById(ResourceIds.id.personal_request_process);
        mRequstFailText = (TextView) view.findViewById(ResourceIds.id.personal_request_fail);
        mWebView = (WebView) view.findViewById(ResourceIds.id.personal_product_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Loads whatever URL setRequestUrl stored; this is the only call to notifyUI, so calling
        // setRequestUrl afterwards does not reload the page.
        notifyUI(mRequestUrl);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        if (currentPage == 0) {
            setPageTag("p_fund_xiangqing");
        } else if (1 == currentPage) {
            setPageTag("p_fund_jijinjingli");
        } else if (3 == currentPage) {
            setPageTag("p_fund_shouyipaiming");
        }
        super.onPause();
    }

    /**
     * load URL
     * 
     */
    private void notifyUI(final String url) {
        // Returns without loading when the fragment has no activity, because the callbacks below
        // pass getActivity() on to UrlHelper and ActionRouter.
        if (getActivity() == null) {
            return;
        }
        if (mWebView != null) {
            showProcess();
            isLoadUrlError = false;
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    if (url.indexOf("client.html?action=idcount") > 0) {
                        // 统计url
                        UrlHelper.requestUrl(getActivity(), url);
                    } else {
                        super.onLoadResource(view, url);
                    }
                }
                
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (isLoadUrlError) {
                        showRequestFail();
                    } else {
                        showRequestSuccess();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                        String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    isLoadUrlError = true;
                    showRequestFail();
                }
                @SuppressLint("NewApi")
                @Override
                public void onReceivedSslError(WebView view,
                        SslErrorHandler handler, SslError error) {
                    // The base WebViewClient cancels the request on an SSL error; the flag then
                    // makes onPageFinished keep the failure view.
                    super.onReceivedSslError(view, handler, error);
                    isLoadUrlError = true;
                    showRequestFail();
                }
                
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every branch returns true, so the WebView never follows a link itself: tel:
                    // links are consumed without routing, and any other URL is handed to
                    // ActionRouter.route, whatever that returns.
                    if (url.startsWith("tel:")) {
                        return true;
                    }
                    if (!ActionRouter.route(url, getActivity())) {
                        return true;
                    }
                    return true;
                }
            });
            mWebView.loadUrl(url);
        }
    }
    
    /**
     * 显示加载中界面
     */
    private void showProcess() {
        // Each of the three show methods leaves exactly one of the three views visible.
        mRequstFailText.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);
        mProcessLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示加载失败界面
     */
    private void showRequestFail() {
        mProcessLayout.setVisibility(View.GONE);
        mRequstFailText.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
    }

    /**
     * 显示加载完成界面
     */
    private void showRequestSuccess() {
        mRequstFailText.setVisibility(View.GONE);
        mProcessLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置请求URL
     * @param requestUrl
     */
    public void setRequestUrl(String requestUrl, int currentPage) {
        this.currentPage = currentPage;
        mRequestUrl = requestUrl;
    }
}
