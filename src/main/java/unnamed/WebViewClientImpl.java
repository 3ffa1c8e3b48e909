package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.plat.android.ui.component.AndroidWebView;

/** Loads the pages of an AndroidWebView in it; one that catches its urls sends them as requests instead. */
public class WebViewClientImpl extends WebViewClient {

    private final AndroidWebView view;

    public WebViewClientImpl(AndroidWebView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (view.isNeedCatchUrl()) {
            AndroidWebView.dispatchUrl(view, url);
            return true;
        }
        return false;
    }
}
