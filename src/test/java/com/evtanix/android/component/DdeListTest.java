/*
 * Opens the DDE list frames through MiddlewareProxy after a sort order has been written to the
 * "_sp_hexin_table" preferences, then checks which rows the lists end up holding. The portrait
 * tests wait until the adapter has data and read cells by row index and column id. The landscape
 * tests use LandscapeListsTest.rowsOf, which opens the frame and waits for rows. The direction
 * flag decides the order: with sortorder=1 the -1.32% row comes first, and with sortorder=0 the
 * +3.05% row does.
 */
package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static start.StartProgram.waitFor;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.BankuaiGGTableData;
import unnamed.DdeData;
import unnamed.FrameOperation;
import unnamed.SharedPrefs;
import unnamed.TableModel;
import start.StartProgram;

/** The DDE lists (frames 2246, 2247; landscape 2248, 2249): the stocks and the sectors in the order that the sort dialogs saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HexinApplication.class)
public class DdeListTest {

    /**
     * JUnit runs every test in this class inside this rule, so the tests do not repeat its setup.
     */
    @Rule
    public final TestRule stockApp = StartProgram.stockApp();

    @Test
    public void ddeListShowsTheStocksInTheSavedOrder() throws Exception {
        // What GGDdeSortLayout's OK button saves for "change %, up".
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxGgOrder",
                "sortorder=1\nsortid=34313");
        // The order is already saved when the frame opens, and the assertions below depend on the
        // list using it.
        MiddlewareProxy.executorAction(new FrameOperation(1, 2246));
        GGDdeTable list = MiddlewareProxy.getCurrentPage();
        // The rows arrive after the frame opens, so the cells are read only once the adapter holds
        // data.
        waitFor(() -> GGDdeTable.adapterOf(list).getData() != null);

        DdeData data = GGDdeTable.adapterOf(list).getData();
        assertEquals(4, data.totalCount);
        assertEquals("Moutai", data.getValue(0, 55));
        assertEquals("-1.32%", data.getValue(0, 34313));
        assertEquals("CATL", data.getValue(3, 55));
        // The list reports order id 34370, not the saved column id 34313; this pins the id that
        // the list derives from the saved choice.
        assertEquals(34370, GGDdeTable.sortOrderIdOf(list));
    }

    @Test
    public void sectorDdeListShowsTheSectorsInTheSavedOrder() throws Exception {
        // What BankuaiDdeSortLayout's OK button saves for "change %, down"; its column id left unsaved.
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxBankuaiOrder",
                "sortorder=0\nsortid=34313");
        MiddlewareProxy.executorAction(new FrameOperation(1, 2247));
        BankuaiDdeTable list = MiddlewareProxy.getCurrentPage();
        // This wait matches the stock list's, but this table exposes its adapter through
        // getTableAdapter and its rows through getTableData.
        waitFor(() -> BankuaiDdeTable.getTableAdapter(list).getTableData() != null);

        BankuaiGGTableData data = BankuaiDdeTable.getTableAdapter(list).getTableData();
        assertEquals(3, data.rowCount);
        assertEquals("电池", data.getValue(0, 55));
        assertEquals("+3.05%", data.getValue(0, 34313));
        assertEquals("白酒", data.getValue(2, 55));
        // As with the stock list, the reported order id 34385 differs from the saved column id.
        assertEquals(34385, BankuaiDdeTable.getOrderById(list));
    }

    @Test
    public void sectorDdeLandscapeListsTheSectorsByChange() throws Exception {
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxBankuaiOrder",
                "sortorder=1\nsortid=34313");
        // The helper opens frame 2249 and returns only once the model has at least one row.
        TableModel sectors = LandscapeListsTest.rowsOf(2249);
        assertEquals("白酒", sectors.getValue(0, 55));
        assertEquals("-1.32%", sectors.getValue(0, 34313));
        assertEquals("881279", sectors.getValue(2, 4));
    }

    @Test
    public void stockDdeLandscapeListsTheStocksInTheSavedOrder() throws Exception {
        SharedPrefs.save(RuntimeEnvironment.getApplication(), "_sp_hexin_table", "zjlxGgOrder",
                "sortorder=0\nsortid=10");
        // LandscapeListsTest saves the same sortid=10, sortorder=0 string for the market list, and
        // here it also puts Moutai in row 0.
        TableModel stocks = LandscapeListsTest.rowsOf(2248);
        assertEquals(4, stocks.getRowCount());
        assertEquals("Moutai", stocks.getValue(0, 55));
        assertEquals("+3.05%", stocks.getValue(1, 34313));
    }
}
