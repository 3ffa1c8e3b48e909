/*
 * Checks that TestActivity's WebView loads the bundled example page and registers the bridge's
 * page-side object. A call to testJavascriptHandler from the page gets no answer until the page
 * has finished loading. Once onPageFinished is called by hand, the answer arrives as a javascript:
 * callback URL, which the test reads as the last loaded URL.
 */
package com.evtanix.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void pageCallOfTheTestHandlerIsAnsweredOnceThePageHasLoaded() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("file:///android_asset/ExampleApp.html", web.getLastLoadedUrl());

        // The object registered under JS_NAME is what the page's script calls, and calling it here
        // stands in for the page.
        WebviewJavaScriptBridge.PageSide page = (WebviewJavaScriptBridge.PageSide) web.getJavascriptInterface(WebviewJavaScriptBridge.JS_NAME);
        page.callHandler("testJavascriptHandler", "hello");
        ShadowLooper.idleMainLooper();
        // The answer waits for the page to finish loading.
        assertEquals("file:///android_asset/ExampleApp.html", web.getLastLoadedUrl());

        // Robolectric does not really load pages, so the page-finished callback is invoked by
        // hand.
        web.getWebViewClient().onPageFinished(activity.webView, "file:///android_asset/ExampleApp.html");
        // The answer is delivered by loading a javascript: URL, so the last loaded URL is the
        // callback itself.
        String answer = web.getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:WebViewJavascriptBridge_callback(\"testJavascriptHandler\","));
        assertTrue(answer, answer.contains("\"received\":\"hello\""));
    }
}
