package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

import unnamed.DdeData;
import unnamed.FrameOperation;
import unnamed.RequestSender;
import unnamed.SharedPrefs;

/** The stocks' DDE list (frame 2246): the market's stocks in the order that the sort dialog saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class DdeListTest {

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

    @Test
    public void ddeListShowsTheStocksInTheSavedOrder() throws Exception {
        // What GGDdeSortLayout's OK button saves for "change %, up".
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxGgOrder",
                "sortorder=1\nsortid=34313");
        MiddlewareProxy.executorAction(new FrameOperation(1, 2246));
        GGDdeTable list = MiddlewareProxy.getCurrentPage();
        for (int i = 0; i < 300 && GGDdeTable.adapterOf(list).getData() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        DdeData data = GGDdeTable.adapterOf(list).getData();
        assertEquals(4, data.totalCount);
        assertEquals("Moutai", data.getValue(0, 55));
        assertEquals("-1.32%", data.getValue(0, 34313));
        assertEquals("CATL", data.getValue(3, 55));
        assertEquals(34370, GGDdeTable.sortOrderIdOf(list));
    }
}
