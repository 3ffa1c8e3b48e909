package unnamed;

import android.content.Context;
import android.webkit.CookieManager;

/** Readies the web views of the app: cookies on, so that the session cookie reaches the pages. */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void init(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
