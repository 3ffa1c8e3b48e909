/*
 * Shows one help or agreement page in a WebView, choosing the title and page from the integer
 * "tradetip" argument read in onCreate. onCreateView wires the back, refresh and error-panel
 * clicks and installs a WebViewClient that switches between the page and the network-error panel
 * and hands intercepted links to ActionRouter. It then starts the spinning refresh icon and loads
 * the page. The hasLoadError and isRefreshing flags are shared by these callbacks and the click
 * handler: after a load error the page stays hidden even when onPageFinished fires, and refresh
 * taps are ignored while the icon spins.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ActionRouter;
import unnamed.ResourceIds;
import unnamed.StringUtils;

public class TradeTipFragment extends BaseFragment {
    /**
     * Page selector: 0 to 8 pick a page in loadContent, and it stays 0 when no arguments are
     * passed.
     */
    private int tradeType = 0;
    private WebView webView = null;
    private Button backButton = null;
    private ImageView refreshButton = null;
    private TextView titleView = null;
    private LinearLayout networkErrorLayout = null;
    /**
     * Becomes true only when the posted animation runnable actually runs, and is cleared by
     * stopRefreshAnimation; onClick uses it to drop refresh taps during a load.
     */
    private boolean isRefreshing = false;
    /**
     * Set by onReceivedError and cleared by the refresh and error-panel taps; while true,
     * onPageFinished does not reveal the WebView.
     */
    private boolean hasLoadError = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "tradetip" also
            // shows page 0.
            tradeType = arguments.getInt("tradetip");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout2.ft_tradetip_layout, container, false);

        this.backButton = (Button) view.findViewById(ResourceIds.Id.back);
        this.backButton.setOnClickListener(this);

        this.titleView = (TextView) view.findViewById(ResourceIds.Id.title_content);
        this.refreshButton = (ImageView) view.findViewById(ResourceIds.Id.ft_refresh_btn);
        this.networkErrorLayout = (LinearLayout) view.findViewById(ResourceIds.Id.network_inavailable);
        refreshButton.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);

        this.webView = (WebView) view.findViewById(ResourceIds.Id.ft_tradetip_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so this check keeps the error
                // panel in front instead of showing a broken page.
                if (!hasLoadError) {
                    webView.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                }
                stopRefreshAnimation(refreshButton);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasLoadError = true;
                stopRefreshAnimation(refreshButton);
                networkErrorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When ActionRouter.route reports it consumed the link, returning true stops the
                // WebView from navigating; otherwise the default handling applies.
                if (ActionRouter.route(url, getActivity())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress can reach 100 before onPageFinished fires, so the spin may stop here
                // first; stopping twice is harmless.
                if (newProgress >= 100) {
                    stopRefreshAnimation(refreshButton);
                }
            }
        });

        // The icon starts spinning before the load begins, and the WebView callbacks above stop
        // it.
        startRefreshAnimation(refreshButton);
        loadContent();
        return view;
    }

    /**
     * 加载内容到WebView
     */
    private void loadContent() {
        // Maps tradeType to a title and a page; types 0 to 3 also force single-column layout, 4 to
        // 8 keep the WebView's layout setting, and any other value loads nothing and leaves the
        // title unchanged.
        if (tradeType == 0) {
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_openaccount_protocol_str));
            this.webView.loadUrl("http://fundtrade.example/public/help/tradeOnlineProtocol.html");
        } else if (tradeType == 1) {
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_investor_right_str));
            this.webView.loadUrl("http://fundtrade.example/public/help/rightsNotice.html");
        } else if (tradeType == 2) {
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Types 2 to 8 build their address with StringUtils.getTradeUrl from a relative path,
            // while types 0 and 1 load fixed absolute addresses.
            this.titleView.setText(StringUtils.getCashHelpTitle(getActivity()));
            this.webView.loadUrl(StringUtils.getTradeUrl("/mInterface/cash_help.html"));
        } else if (tradeType == 3) {
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_syb_fastcash_protocol));
            this.webView.loadUrl(StringUtils.getTradeUrl("/mInterface/cash_agree.html"));
        } else if (tradeType == 4) { // 积分介绍
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_bonus_introduction));
            this.webView.loadUrl(StringUtils.getTradeUrl("/public/jf/jfms.html"));
        } else if (tradeType == 5) { // 赠送积分
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_bonus_zbonus));
            this.webView.loadUrl(StringUtils.getTradeUrl("/public/jf/zjf.html"));
        } else if (tradeType == 6) { // 积分兑换
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_bonus_dhbonus));
            this.webView.loadUrl(StringUtils.getTradeUrl("/public/jf/zjdh.html"));
        } else if (tradeType == 7) {
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_syb_introduce_text));
            this.webView.loadUrl(StringUtils.getTradeUrl("/mobilesyb/newsyb.html"));
        } else if (tradeType == 8) {
            this.titleView.setText(getResources().getString(ResourceIds.Str.ft_melretor));
            this.webView.loadUrl(StringUtils.getTradeUrl("/public/about_mob/index.html"));
        }
    }

    /**
     * The back button pops this fragment off the back stack; refresh reruns loadContent from
     * scratch; a tap on the error panel reloads whatever page the WebView currently holds.
     */
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResourceIds.Id.back) {
            getFragmentManager().popBackStack();
        } else if (vId == ResourceIds.Id.ft_refresh_btn) {
            if (!isRefreshing) {
                startRefreshAnimation(refreshButton);
                // The error flag is cleared before the new load so a successful onPageFinished can
                // show the page again.
                hasLoadError = false;
                loadContent();
            }
        } else if (vId == ResourceIds.Id.network_inavailable) {
            // Unlike the refresh button, this path does not start the spin animation and does not
            // go through loadContent.
            webView.reload();
            hasLoadError = false;
        }
    }

    /**
     * Resets the flag and stops the animation so a later recreated view starts idle rather than
     * with a stale spinning state.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshButton != null) {
            isRefreshing = false;
            stopRefreshAnimation(refreshButton);
        }
    }

    /**
     * Posting defers the work until the view has been laid out, so getWidth and getHeight are
     * real; a 48x48 icon, for example, rotates about (24, 24).
     */
    private void startRefreshAnimation(final View animView) {
        if (animView != null) {
            animView.post(new Runnable() {
                public void run() {
                    isRefreshing = true;
                    float pivotX = animView.getWidth() / 2.0f;
                    float pivotY = animView.getHeight() / 2.0f;

                    final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, pivotX, pivotY);
                    // One full turn per 1000 ms, repeated without end until clearAnimation is
                    // called in stopRefreshAnimation.
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatMode(Animation.RESTART);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setFillAfter(true);

                    animView.startAnimation(rotateAnimation);
                }
            });
        }
    }

    /**
     * Both clears the flag and removes the running rotation; called from page-finished, error,
     * full-progress and view-destroyed paths.
     */
    private void stopRefreshAnimation(View animView) {
        if (animView != null) {
            isRefreshing = false;
            animView.clearAnimation();
        }
    }
}
