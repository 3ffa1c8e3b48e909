/*
 * Reacts to a share request from the web page, whose JSON event carries flag, title, picUrl,
 * shareUrl and description. When title and shareUrl are both non-empty, flag "1" opens the hosting
 * Browser's settings panel with these values. Flag "0" shares directly, with a downloaded bitmap
 * when picUrl is set. Any other flag, or a missing title or shareUrl, does nothing, and invalid
 * JSON is logged.
 */
package com.evtanix.android.bank.webjs;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StringUtils;

public class WebShare extends BaseJavaScriptInterface {

    /**
     * Flag value that triggers a direct share.
     */
    private static final String SHOW_SHARE_DIALOG = "0";

    /**
     * Flag value that opens the Browser's settings panel with the share data.
     */
    private static final String SHOW_MORE = "1";

    private static final String FLAG = "flag";

    private static final String TITLE = "title";

    private static final String PIC_URL = "picUrl";

    private static final String SHARE_URL = "shareUrl";

    private static final String DESCRIPTION = "description";

    @Override
    public void onEventAction(WebView webView, String resultCode,
            String event) {
        super.onEventAction(webView, resultCode, event);
        // resultCode is not read below, but a null value still aborts the event.
        if (webView == null || resultCode == null || event == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(event);
            String flag = jsonObject.optString(FLAG);
            if (TextUtils.isEmpty(flag)) {
                return;
            }
            String title = jsonObject.optString(TITLE);
            String piUrl = jsonObject.optString(PIC_URL);
            String shareUrl = jsonObject.optString(SHARE_URL);
            String description = jsonObject.optString(DESCRIPTION);
            if (!TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(shareUrl)) {
                if (SHOW_MORE.equals(flag)) {
                    // This only acts when the WebView's direct parent is a Browser; otherwise flag
                    // "1" is ignored.
                    if (webView.getParent() instanceof Browser) {
                        Browser browser = (Browser) webView.getParent();
                        browser.showSetting(title, shareUrl, description, piUrl);
                    }
                } else if (SHOW_SHARE_DIALOG.equals(flag)) {
                    if (!TextUtils.isEmpty(piUrl)) {
                        // The image is fetched by a direct call on the handler's thread, and the
                        // returned Bitmap goes straight to share.
                        Bitmap bitmap = AsyncImageLoader.downLoadImage(piUrl);
                        StringUtils.share(shareUrl, description, bitmap,
                                title, webView.getContext());
                    } else {
                        // With an empty picUrl, the String overload of share receives that empty
                        // value instead of a Bitmap.
                        StringUtils.share(shareUrl, description, piUrl,
                                title, webView.getContext());
                    }

                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
