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

import unnamed.BankuaiGGTableData;
import unnamed.DdeData;
import unnamed.FrameOperation;
import unnamed.RequestSender;
import unnamed.SharedPrefs;
import unnamed.TableModel;

/** The DDE lists (frames 2246, 2247; landscape 2248, 2249): the stocks and the sectors in the order that the sort dialogs saved. */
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

    @Test
    public void sectorDdeListShowsTheSectorsInTheSavedOrder() throws Exception {
        // What BankuaiDdeSortLayout's OK button saves for "change %, down"; its column id left unsaved.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxBankuaiOrder",
                "sortorder=0\nsortid=34313");
        MiddlewareProxy.executorAction(new FrameOperation(1, 2247));
        BankuaiDdeTable list = MiddlewareProxy.getCurrentPage();
        for (int i = 0; i < 300 && BankuaiDdeTable.getTableAdapter(list).getTableData() == null; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }

        BankuaiGGTableData data = BankuaiDdeTable.getTableAdapter(list).getTableData();
        assertEquals(3, data.rowCount);
        assertEquals("电池", data.getValue(0, 55));
        assertEquals("+3.05%", data.getValue(0, 34313));
        assertEquals("白酒", data.getValue(2, 55));
        assertEquals(34385, BankuaiDdeTable.getOrderById(list));
    }

    @Test
    public void sectorDdeLandscapeListsTheSectorsByChange() throws Exception {
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxBankuaiOrder",
                "sortorder=1\nsortid=34313");
        TableModel sectors = LandscapeListsTest.rowsOf(2249);
        assertEquals("白酒", sectors.getValue(0, 55));
        assertEquals("-1.32%", sectors.getValue(0, 34313));
        assertEquals("881279", sectors.getValue(2, 4));
    }

    @Test
    public void stockDdeLandscapeListsTheStocksInTheSavedOrder() throws Exception {
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxGgOrder",
                "sortorder=0\nsortid=10");
        TableModel stocks = LandscapeListsTest.rowsOf(2248);
        assertEquals(4, stocks.getRowCount());
        assertEquals("Moutai", stocks.getValue(0, 55));
        assertEquals("+3.05%", stocks.getValue(1, 34313));
    }
}
