/*
 * Opens the Hong Kong (2338) and US (2360) stock pages for one stock through a StockActionRequest.
 * It then checks what the server's answers make visible. The open helper builds the request and
 * its parameter, runs it through MiddlewareProxy, and waits for the high price. It also checks the
 * hidden product strip and the visible margin, then returns the page. The single test opens both
 * pages in turn and compares the bottom entry's visibility.
 */
package com.evtanix.android.component.v14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static start.StartProgram.waitFor;

import android.view.View;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;
import unnamed.ActionParam;
import unnamed.StockActionRequest;
import unnamed.StockInfo;

/** The Hong Kong (2338) and US (2360) stock page: the day's figures, no ad (so the margin), the Stock Connect entry on 2338 only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class HkUsStockPageTest {

    @Before
    public void start() {
        // Runs before each test: the server is started before the activity is created and set up.
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
    }

    private static HkUsGeGuPage open(int pageId) throws InterruptedException {
        // The request carries the target page id; the other arguments are the same for both pages.
        StockActionRequest request = new StockActionRequest(1, pageId, (byte) 1, "17");
        // The stock info repeats the request's "17" value along with the name and code.
        ActionParam param = new ActionParam(1, new StockInfo("Pufa Bank", "600000", "17"));
        // The parameter is prepared before it is attached to the request.
        param.prepare();
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
        // Executing the request switches the current page synchronously.
        assertEquals(pageId, MiddlewareProxy.getCurrentPageId());
        HkUsGeGuPage page = MiddlewareProxy.getCurrentPage();
        TextView high = page.findViewById(R.id.col_0);
        // waitFor's result is not checked here; the next assertion fails if the price never
        // arrived.
        waitFor(() -> "10.50".equals(high.getText().toString()));
        assertEquals("10.50", high.getText().toString());
        // The ad service has no products: the strip stays hidden and the margin shows.
        assertEquals(View.GONE, page.findViewById(R.id.buy_prod_entry).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hkus_fenshi_margin).getVisibility());
        return page;
    }

    @Test
    public void hongKongPageShowsTheStockConnectEntryAndTheUsPageDoesNot() throws InterruptedException {
        // The Hong Kong page is opened first and its bottom entry must be visible.
        assertEquals(View.VISIBLE, open(2338).findViewById(R.id.bottom).getVisibility());
        // The US page opens over it, and its bottom entry may be gone or invisible, just not
        // visible.
        assertTrue(open(2360).findViewById(R.id.bottom).getVisibility() != View.VISIBLE);
    }
}
