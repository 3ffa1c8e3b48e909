/*
 * Opens ThsVipNewsActivity with a url extra and checks what its Browser view loaded and what the
 * title bar's back button does. The start page is UrlManager's entry for ths_vip_news_url. Any
 * other address is treated as an inner page, where back keeps the activity open.
 */
package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evtanix.android.component.Browser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.UrlManager;

/** The VIP news screen: it shows the address it is opened with; Back leaves only from the news start page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class ThsVipNewsActivityTest {

    /**
     * Fully sets up the activity, so the browser has already loaded the extra's address when the
     * test reads it.
     */
    private static ThsVipNewsActivity open(String url) {
        return Robolectric.buildActivity(ThsVipNewsActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void theStartPageLoadsAndBackClosesIt() {
        String start = UrlManager.getInstance().getUrl(R.string.ths_vip_news_url);
        ThsVipNewsActivity activity = open(start);
        Browser browser = activity.findViewById(R.id.browser);
        assertEquals(start, shadowOf(browser).getLastLoadedUrl());

        // On the start page, back finishes the activity rather than navigating the browser.
        activity.findViewById(R.id.browser_titlebar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnAnArticleGoesBackInTheBrowser() {
        // This address is not the start page, so back must leave the activity running.
        ThsVipNewsActivity activity = open("http://127.0.0.1/web/vip/article.html");

        activity.findViewById(R.id.browser_titlebar_back).performClick();
        assertFalse(activity.isFinishing());
    }
}
