package unnamed;

import android.webkit.WebView;

import com.evtanix.plat.android.ui.component.AndroidWebView;

/**
 * The client of a page's web cover (PageStockSDMM's order page): without an AndroidWebView that
 * catches its urls, every link loads in the cover itself.
 */
public class CoverWebViewClient extends WebViewClientImpl {

    private final AndroidWebView catcher;

    public CoverWebViewClient(AndroidWebView catcher) {
        super(catcher);
        this.catcher = catcher;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return catcher != null && super.shouldOverrideUrlLoading(webView, url);
    }
}
