package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

import unnamed.CommonUseData;
import unnamed.FrameOperation;
import unnamed.ModelParam;
import unnamed.ParamPair;
import unnamed.RequestSender;

/** The common stock-pick list (frame 2236): the pick that its model names, or the server's refusal. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class StockPickListTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void startHexin() {
        Robolectric.buildActivity(Hexin.class).setup();
    }

    @After
    public void closeConnection() {
        RequestSender.close();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void topGainersPickListsTheStocksByTheirGain() throws Exception {
        FrameOperation open = new FrameOperation(1, 2236);
        open.setParam(new ParamPair(31, new ModelParam(4961, 50)));
        MiddlewareProxy.executorAction(open);
        SelectStockInCommonUseTable list = MiddlewareProxy.getCurrentPage();
        waitFor(() -> SelectStockInCommonUseTable.getCommonUseAdapter(list).getCurrentData() != null);

        CommonUseData data = SelectStockInCommonUseTable.getCommonUseAdapter(list).getCurrentData();
        assertEquals(4, data.total);
        assertEquals("CATL", data.getValue(0, 55));
        assertEquals("+3.05%", data.getValue(0, 34818));
        assertEquals("Moutai", data.getValue(3, 55));
    }

    @Test
    public void listWithoutAPickShowsTheServersRefusal() throws Exception {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2236));
        SelectStockInCommonUseTable list = MiddlewareProxy.getCurrentPage();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Stock pick: No stock pick null", ShadowToast.getTextOfLatestToast());
        assertNull(SelectStockInCommonUseTable.getCommonUseAdapter(list).getCurrentData());
    }
}
