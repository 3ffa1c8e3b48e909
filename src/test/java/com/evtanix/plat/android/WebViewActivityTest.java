/*
 * Opens WebViewActivity with an address in the param extra and reads what its Browser view loaded,
 * through the shadow's last loaded URL. An address on the app's own host gets a platform=gphone
 * query added, while the other host is loaded unchanged. Back with no browser history finishes the
 * activity.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.evtanix.android.component.Browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The web page screen: the address it is opened with, marked for the app's own hosts; Back leaves it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class WebViewActivityTest {

    private static WebViewActivity open(String url) {
        return Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("param", url)).setup().get();
    }

    private static String loaded(WebViewActivity activity) {
        return shadowOf((Browser) activity.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void theAppsOwnPagesAreAskedForAsThePhoneClientsAndOthersAsTheyAre() {
        // The same path is used on two hosts; only the app's own host gets the query parameter.
        assertEquals("http://news.hexin.cn/help.html?platform=gphone", loaded(open("http://news.hexin.cn/help.html")));
        assertEquals("http://127.0.0.1/help.html", loaded(open("http://127.0.0.1/help.html")));
    }

    @Test
    public void backWithNoHistoryLeavesThePage() {
        WebViewActivity activity = open("http://127.0.0.1/help.html");
        // Calls onKeyDown directly with a back key-down event. The freshly opened page has no
        // history, so the activity finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
