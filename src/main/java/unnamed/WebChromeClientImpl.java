package unnamed;

import android.webkit.WebChromeClient;

import com.evtanix.plat.android.ui.component.AndroidWebView;

/** The chrome client of an AndroidWebView (the platform's own dialogs and progress). */
public class WebChromeClientImpl extends WebChromeClient {

    public WebChromeClientImpl(AndroidWebView view) {
    }
}
