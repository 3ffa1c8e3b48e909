/*
 * Calls the app from a page through the WebViewJavascriptBridge object that the web screen
 * registers on its WebView, and checks when the answer reaches the page. A sign-in finished on the
 * login activity produces a javascript: callback URL, but only after the WebView client reports
 * the page as loaded. Once the page has been answered, the static HXUserInfoNotify listener is
 * null.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.component.webjs.HXUserInfoNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;

/** A page in the web screen calls the app through the bridge; the answer waits for the page to load. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class WebViewBridgeTest {

    /**
     * Looks up the registered object by name and calls its callHandler(String, String) through
     * reflection. It then idles the main looper so any work the handler posts has run.
     */
    private static void callFromPage(WebView webView, String name, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge");
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class);
        callHandler.invoke(bridge, name, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePageHearsOfTheSignInOnceItHasLoaded() throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("param", "http://127.0.0.1/user.html")).setup().get();
        Browser webView = web.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        callFromPage(webView, "HXUserInfoNotify", "");

        // Finishing a login in a separate activity is what notifies the waiting handler.
        Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get().finishLogin(true);
        // After 600 ms on the looper, the loaded URL is still the page itself, because the page
        // has not yet reported that it finished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("http://127.0.0.1/user.html", shadow.getLastLoadedUrl());

        // Reporting the page as finished releases the held answer as a javascript: URL carrying
        // isLogin true, and the static listener is cleared.
        shadow.getWebViewClient().onPageFinished(webView, "http://127.0.0.1/user.html");
        assertEquals("javascript:WebViewJavascriptBridge_callback(\"HXUserInfoNotify\",{\"isLogin\":true})",
                shadow.getLastLoadedUrl());
        assertNull(HXUserInfoNotify.mUserInfoListerner);
    }

    @Test
    public void aNameWithNoHandlerDoesNothing() throws Exception {
        // Clears the static listener first, so a value left by another test cannot decide the null
        // check.
        HXUserInfoNotify.mUserInfoListerner = null;
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("param", "http://127.0.0.1/user.html")).setup().get();
        Browser webView = web.findViewById(R.id.webview);
        // An unknown handler name sets no listener and loads nothing new.
        callFromPage(webView, "noSuchHandler", "{}");
        assertNull(HXUserInfoNotify.mUserInfoListerner);
        assertEquals("http://127.0.0.1/user.html", shadowOf(webView).getLastLoadedUrl());
    }
}
