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

/** A stock opens its page (frame 2205) with the figures that the stand-in server computed; its sector opens 2210. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class StockPageTest {

    @Before
    public void start() {
        StandInServer.start();
        Robolectric.buildActivity(Hexin.class).setup();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void stockPageShowsTheDayAndTheSectorWhichOpensTheIndexPage() throws InterruptedException {
        // As a list opens a stock: the stock as the parameter of all the page's components.
        StockActionRequest request = new StockActionRequest(1, 2205, (byte) 1, "17");
        ActionParam param = new ActionParam(1, new StockInfo("Pufa Bank", "600000", "17"));
        param.prepare();
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
        assertEquals(2205, MiddlewareProxy.getCurrentPageId());
        GGBasePage page = MiddlewareProxy.getCurrentPage();
        // High 10.50, low and open 10.30 (the previous close); the bank sector's change +0.89%.
        assertTrue(waitFor(() -> "10.50".equals(text(page, R.id.col_0)) && "银行".equals(text(page, R.id.plate_value1))));
        assertEquals("10.30", text(page, R.id.col_1));
        assertEquals("10.30", text(page, R.id.col_2));
        assertEquals("+0.89%", text(page, R.id.plate_value2));
        assertEquals("600000", ((StockInfo) page.getStockInfo()).stockCode);

        ((View) page.findViewById(R.id.plate_value1).getParent()).performClick();
        assertEquals(2210, MiddlewareProxy.getCurrentPageId());
        GGBasePage sector = MiddlewareProxy.getCurrentPage();
        assertTrue(waitFor(() -> "银行".equals(text(sector, R.id.col_3))));
        assertEquals("+0.89%", text(sector, R.id.col_2));
    }
}
