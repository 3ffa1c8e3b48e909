package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import stubs.server.StandInServer;

import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.RequestSender;
import unnamed.StockInfo;
import unnamed.TableModel;

/** The landscape lists: the frame opens the list that its layout names; a sector's stocks from the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class LandscapeListsTest {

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
    public void eachPickListFrameOpensTheListThatItsLayoutNames() {
        MiddlewareProxy.executorAction(new FrameOperation(1, 2297));
        assertTrue(MiddlewareProxy.getCurrentPage() instanceof DianBoXuanGuLandscape);
        assertEquals(4890, DianBoXuanGuLandscape.getTableFuncId());

        MiddlewareProxy.executorAction(new FrameOperation(1, 2258));
        assertEquals(2258, MiddlewareProxy.getCurrentPageId());
        assertEquals(4833, DianBoXuanGuLandscape.getTableFuncId());
    }

    @Test
    public void sectorStocksLandscapeListsTheSectorsStocks() throws Exception {
        FrameOperation open = new FrameOperation(1, 2242);
        open.setParam(new ParamPair(1, new StockInfo("银行", "881155")));
        MiddlewareProxy.executorAction(open);
        BankuaiGeGuTableLandscape stocks = MiddlewareProxy.getCurrentPage();
        for (int i = 0; i < 300 && stocks.getSimpleListAdapter().getModel() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        TableModel model = stocks.getSimpleListAdapter().getModel();
        assertEquals(2, model.count);
        assertEquals("Pufa Bank", model.getValue(0, 55));
        assertEquals("Ping An Bank", model.getValue(1, 55));
    }
}
