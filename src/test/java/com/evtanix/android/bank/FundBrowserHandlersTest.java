/*
 * Drives the JavaScript handlers of the browser activity from the page side and checks what each
 * one does in return: a script loaded back into the web view, a started activity, a back
 * navigation or the activity finishing. The call helper opens the page the first time a test needs
 * it and reuses it after that. It builds the tab activity, asks it to open a web page, builds the
 * browser from the intent it started, finds the WebView in the view tree and fires onPageFinished
 * by hand. A test whose handler finishes the browser sets the field to null, so the next call
 * opens a fresh page.
 */
package com.evtanix.android.bank;

import static com.evtanix.android.bank.FundAppTest.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.webviewjsinterface.WebviewJavaScriptBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.StandInServer;

/** The JavaScript handlers that the fund browser's web view (widget/Browser) registers, called by its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BankFinancingApplication.class)
public class FundBrowserHandlersTest {

    @BeforeClass
    public static void startServer() {
        // Started once for the class so the page URLs the browser loads get answers from the local
        // test server.
        StandInServer.start();
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null if there
     * is none. The loop condition fails at once on a view that is not a ViewGroup, so leaf views
     * end the recursion.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Shared by call and started within one test. Null means the next call must open a new
     * browser, and JUnit creates a new test instance for each test, so every test starts with
     * null.
     */
    private BrowserActivity browser;
    private WebView page;

    /** A page of the fund browser, opened as the app opens one, loaded; it calls handler with data. */
    private void call(String handler, String data) throws InterruptedException {
        if (browser == null) {
            MelreTorTabActivity tabs = Robolectric.buildActivity(MelreTorTabActivity.class).setup().get();
            unnamed.GesturePwdHelper.openWebPage(tabs, "News", "http://127.0.0.1:8602/news.html");
            // The browser is built from the exact intent the tab activity started, so it receives
            // the extras the app itself would pass.
            browser = Robolectric.buildActivity(BrowserActivity.class, Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
            settle();
            page = find(browser.getWindow().getDecorView());
            // The page-finished callback is fired by hand so the browser's web view client does
            // its page-finished work before any handler is called.
            Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, "http://127.0.0.1:8602/news.html");
        }
        ((WebviewJavaScriptBridge.PageSide) Shadows.shadowOf(page).getJavascriptInterface(WebviewJavaScriptBridge.JS_NAME))
                .callHandler(handler, data);
        // Runs after every handler so the asserts that follow see its effect.
        settle();
    }

    /**
     * Takes the next intent the browser started off the queue. Each read consumes one intent, so
     * the asserts must read them in the order the handlers ran.
     */
    private Intent started() {
        return Shadows.shadowOf(browser).getNextStartedActivity();
    }

    @Test
    public void theHandlersThatAnswerThePageTellTheNetworkAndTheKeysAndGoBack() throws Exception {
        // This handler answers by loading a javascript: URL into the page. The check looks at the
        // last URL loaded, which must carry a mobileState field.
        call("NetWorkJudjement", "");
        ShadowWebView shadow = Shadows.shadowOf(page);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().contains("NetWorkJudjement\",{\"mobileState\":"));
        call("KeyValueTransmit", "");
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:showKeyValuesResult('{\"key1\""));
        // The page went on to another: the web view's history holds both.
        shadow.pushEntryToHistory("http://127.0.0.1:8602/news.html");
        shadow.pushEntryToHistory("http://127.0.0.1:8602/fund.html");
        // With two entries in the history the web view can go back, so webGoBack must call goBack
        // exactly once.
        call("webGoBack", "");
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void theHandlersThatLeadOnOpenTheStrategyBuyTheShareAndTheAlbum() throws Exception {
        // The handler passes its data through unchanged as the strategyData extra, alongside the
        // process extra strategy_buy.
        call("policyPurchase", "{\"strategyId\":\"7\"}");
        Intent buy = started();
        assertEquals("strategy_buy", buy.getStringExtra("process"));
        assertEquals("{\"strategyId\":\"7\"}", buy.getStringExtra("strategyData"));
        call("WebShare", "{\"flag\":\"0\",\"title\":\"Good fund\",\"shareUrl\":\"http://127.0.0.1:8602/news.html\"}");
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does. The
        // share text must end with the shareUrl that was passed in.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://127.0.0.1:8602/news.html"));
        call("openAlbum", "{}");
        assertEquals(Intent.ACTION_PICK, started().getAction());
    }

    @Test
    public void thePrivatePlacementHandlersLeaveThePageForTheLoginOrTheirPage() throws Exception {
        // Each handler in this test finishes the browser. The field is cleared after each check so
        // the next call opens a new page.
        call("loginOfPrivatePlacement", "{\"registerUrl\":\"http://127.0.0.1:8602/register.html\"}");
        Intent login = started();
        assertEquals("PrivatePlacementToLogin", login.getStringExtra("process"));
        assertTrue(browser.isFinishing());
        browser = null;
        call("finshRegisterOfPrivatePlacement", "{\"privatePlacementUrl\":\"http://127.0.0.1:8602/placement.html\"}");
        assertEquals("http://127.0.0.1:8602/placement.html", started().getStringExtra("html"));
        assertTrue(browser.isFinishing());
        browser = null;
        // This handler starts nothing, so only the finishing of the browser is checked.
        call("BrowserExitImmediately", "");
        assertTrue(browser.isFinishing());
    }
}
