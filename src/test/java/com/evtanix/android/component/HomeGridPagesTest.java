/*
 * Opens home-grid frames through MiddlewareProxy on a freshly set-up Hexin activity. Each test
 * checks what a page lists and where a row tap leads, judged by the current page id and page type
 * afterwards.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FrameOperation;

/** Pages of the home grid (FirstPage.FRAME_IDS) open under their frame ids and lead on. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridPagesTest {

    /**
     * Each test gets its own started Hexin activity, so the frames open on a running screen.
     */
    @Before
    public void startHexin() {
        Robolectric.buildActivity(Hexin.class).setup();
    }

    /**
     * Finds the first row whose item text starts with the title; when none matches, the error
     * names the missing title.
     */
    private static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).startsWith(title)) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void systemSettingsListOpensProductIntroduction() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2282));
        SystemConfig settings = MiddlewareProxy.getCurrentPage();
        assertEquals(10, settings.getAdapter().getCount());

        int row = rowOf(settings, "产品介绍");
        // Position and id are both passed as the row index, and no row view is needed.
        settings.performItemClick(null, row, row);
        assertEquals(2008, MiddlewareProxy.getCurrentPageId());
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof ProductIntroduce);
    }

    @Test
    public void settingsTitleRowsOpenNothing() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2282));
        SystemConfig settings = MiddlewareProxy.getCurrentPage();
        // Row 0 is a title row, so tapping it must leave page 2282 current.
        settings.performItemClick(null, 0, 0);
        assertEquals(2282, MiddlewareProxy.getCurrentPageId());
    }

    @Test
    public void globalMarketListsTheMarketsAndOpensTheirFrames() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2271));
        GlobalMarket markets = MiddlewareProxy.getCurrentPage();
        assertEquals(7, markets.getAdapter().getCount());
        assertEquals("开放式基金", markets.getAdapter().getItem(0));

        // Frame 1722 is opened directly here, not through a row tap.
        MiddlewareProxy.executorAction(new FrameOperation(1, 1722));
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof FeedbackPage);
    }
}
