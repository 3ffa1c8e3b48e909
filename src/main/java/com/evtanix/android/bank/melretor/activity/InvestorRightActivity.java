/*
 * Shows one of two bundled HTML pages in a WebView, with a matching title, chosen by an int extra
 * on the launching intent, and closes when the back button is tapped. Resume and pause are
 * reported to UmsAgent, and the pause report carries a fixed page code.
 */
package com.evtanix.android.bank.melretor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.wbtech.ums.UmsAgent;

import unnamed.ActivityHelper;
import unnamed.ResourceIds;

public class InvestorRightActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the int extra that picks the page; callers put INTENT_INVESTOR or INTENT_RISKTIP
     * under it.
     */
    public static final String INTENT_FLAG = "investor";
    public static final int INTENT_INVESTOR = 0;
    public static final int INTENT_RISKTIP = 1;
    private TextView mTitle = null;
    private Button mBack = null;
    private WebView webView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
        setContentView(ResourceIds.Layout2.investor_right_layout);
        // 初始化 标题:返回键 返回键事件
        mBack = (Button) findViewById(ResourceIds.Id.back);
        mBack.setOnClickListener(this);
        // 标题:标题
        mTitle = (TextView) findViewById(ResourceIds.Id.title);
        webView = (WebView) findViewById(ResourceIds.Id.investor_right_web);
        // SINGLE_COLUMN moves the page content into one column as wide as the view, so the bundled
        // pages read without sideways scrolling.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView neither loads a tapped link nor hands it to
                // another app, so links inside the bundled pages do nothing.
                return true;
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 0, which equals INTENT_INVESTOR, so a plain launch shows
            // the investor page. Any value other than 0 or 1 leaves the title and the WebView
            // empty.
            int investor = intent.getIntExtra(INTENT_FLAG, 0);
            if (investor == INTENT_INVESTOR) {
                mTitle.setText(getResources().getString(
                        ResourceIds.Str.investor_right_detail));
                // 加载投资者权益
                webView.loadUrl("file:///android_asset/investor.htm");
            } else if (investor == INTENT_RISKTIP) {
                mTitle.setText(getResources().getString(
                        ResourceIds.Str.investor_risktip));
                // 加载风险提示
                webView.loadUrl("file:///android_asset/fund/risk_tip.htm");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.back) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        UmsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unlike onResume, the pause report passes a page code as well as the activity.
        UmsAgent.onPause(this, "3002");
    }


}
